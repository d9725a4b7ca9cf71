package cn.drarito.c.c.a.a.cache;

public class LoadCallbackBase implements LoadListener {
    @Override
    public void onError(Throwable th) {
    }

    @Override
    public void onFinish() {
    }

    @Override
    public void onLoading() {
    }

    @Override
    public void onStart() {
    }

    @Override
    public void onSuccess(Object obj) {
    }
}
