/*
 * Passes the gauge view's current mode to its listener when run, and does nothing when no listener
 * is set.
 */
package jp.co.galvavik.m777.util;

/**
 * ゲージのリスナーへ現在値を通知する
 *
 */
class GaugeRefreshTask implements Runnable {

    final PowerGaugeView _t;

	GaugeRefreshTask(PowerGaugeView t) {
		_t = t;
	}

	@Override
	public void run() {
        if (_t.listener != null) _t.listener.onValueChanged(_t.mode);
	}
}
