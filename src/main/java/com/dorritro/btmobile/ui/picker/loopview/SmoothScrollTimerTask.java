/*
 * Runnable that eases a LoopView's totalScrollY toward a target offset. Each run moves a tenth of
 * the remaining distance, and at least one unit, then sends 1000 to the view's handler. Once
 * nothing remains it cancels the scroll and sends 3000 instead.
 */
package com.dorritro.btmobile.ui.picker.loopview;

public final class SmoothScrollTimerTask implements Runnable {
    public int initialDistance;
    public final LoopView loopView;
    public int remainingDistance;
    public int scrollStep;

    public SmoothScrollTimerTask(LoopView loopView, int i) {
        this.loopView = loopView;
        this.initialDistance = i;
        // Integer.MAX_VALUE marks a task that has not yet run; the first run copies
        // initialDistance in.
        this.remainingDistance = Integer.MAX_VALUE;
        this.scrollStep = 0;
    }

    @Override // java.lang.Runnable
    public final void run() {
        if (this.remainingDistance == Integer.MAX_VALUE) {
            this.remainingDistance = this.initialDistance;
        }
        // The cast truncates toward zero: 25 gives 2 and -25 gives -2. Below 10 in size it gives
        // 0, so the sign picks a step of 1 or -1.
        int i = (int) (this.remainingDistance * 0.1f);
        this.scrollStep = i;
        if (i == 0) {
            if (this.remainingDistance < 0) {
                this.scrollStep = -1;
            } else {
                this.scrollStep = 1;
            }
        }
        // Reached only when the steps have brought remainingDistance exactly to zero; the step
        // computed above is then discarded.
        if (Math.abs(this.remainingDistance) <= 0) {
            this.loopView.cancelScroll();
            this.loopView.handler.sendEmptyMessage(3000);
            return;
        }
        LoopView loopView = this.loopView;
        loopView.totalScrollY += this.scrollStep;
        loopView.handler.sendEmptyMessage(1000);
        this.remainingDistance -= this.scrollStep;
    }
}
