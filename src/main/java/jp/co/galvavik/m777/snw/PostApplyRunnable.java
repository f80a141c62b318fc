/*
 * Calls the renderer's onReady callback with null when a handler runs it.
 */
package jp.co.galvavik.m777.snw;

class PostApplyRunnable
implements Runnable
{
	final SnwRenderer owner;

	PostApplyRunnable(SnwRenderer renderer)
	{
		this.owner = renderer;
	}

	@Override
	public void run()
	{
		this.owner.onReady.apply(null);
	}
}
