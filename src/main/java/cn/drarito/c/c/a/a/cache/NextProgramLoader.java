/*
 * Finds the item that comes after a given program or folder and hands it to a LoadListener. load()
 * signals start and loading, then either loads the program's group through GroupCache with this
 * object as callback, or passes the following program straight to VideoCache. onSuccess gives the
 * first child, or the child after the stored folder, and moves on to the following program when
 * none exists.
 */
package cn.drarito.c.c.a.a.cache;

import android.util.Log;

import cn.drarito.device.DebugChecker;
import cn.drarito.c.c.a.a.model.CatalogNode;
import cn.drarito.c.c.a.a.model.Folder;

import java.util.List;

class NextProgramLoader extends LoadCallbackBase {
    Folder video = null;
    CatalogNode program = null;
    LoadListener listener = null;

    NextProgramLoader(CatalogNode g, LoadListener listener2) {
        this.program = g;
        this.video = null;
        this.listener = listener2;
    }

    /**
     * Marking the owner expanded sends load() through GroupCache, so onSuccess can search that
     * group for the entry after v.
     */
    NextProgramLoader(Folder v, LoadListener listener2) {
        this.program = v.getEffectiveOwner();
        if (this.program != null) {
            this.program.setExpanded(true);
        }
        this.video = v;
        this.listener = listener2;
    }

    void load() {
        this.listener.onStart();
        this.listener.onLoading();
        if (this.program.isExpanded()) {
            GroupCache.loadGroup(this.program, this);
        } else {
            VideoCache.loadGroupPrograms(VideoCache.nextProgram(this.program), this.listener);
        }
    }

    @Override
    public void onSuccess(Object obj) {
        List childList = (List) obj;
        if (this.video == null) {
            if (childList.isEmpty()) {
                // An empty list is reported as an error instead of a success.
                onError(new IndexOutOfBoundsException("program list is empty"));
                return;
            }
            this.listener.onSuccess(childList.get(0));
            this.listener.onFinish();
        } else {
            // Example: a size of 3 and an idx of 2 give idx + 1 = 3, which is not below 3, so the
            // next program is loaded; a missing folder gives -1.
            int idx = childList.indexOf(this.video);
            if (idx < 0 || idx + 1 >= childList.size()) {
                VideoCache.loadGroupPrograms(VideoCache.nextProgram(this.program), this.listener);
            } else {
                LoadListener loadListener = this.listener;
                loadListener.onSuccess(childList.get(idx + 1));
                this.listener.onFinish();
            }
        }
    }

    @Override
    public void onError(Throwable error) {
        if (DebugChecker.isDebuggable()) {
            Log.e(VideoCache.class.getSimpleName(), error.getMessage(), error);
        }
        // onFinish follows onError, as it does on the success paths.
        this.listener.onError(error);
        this.listener.onFinish();
    }
}
