/*
 * Runnable that ends the whole process with exit status 0.
 */
package com.zenbevio.hj;

final class ExitRunnable implements Runnable {
    @Override
    public void run() {
        /** 结束进程 */
        System.exit(0);
    }
}
