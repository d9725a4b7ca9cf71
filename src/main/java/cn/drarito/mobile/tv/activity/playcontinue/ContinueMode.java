/*
 * Resume-playback choices; the dialog listener reports only CONTINUE or NOCONTINUE.
 */
package cn.drarito.mobile.tv.activity.playcontinue;

public enum ContinueMode {
    CONTINUE, NOCONTINUE, SHOWCONFIMCONTINUE;
}
