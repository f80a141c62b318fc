/*
 * OpenGL ES 2 surface that runs the native slot engine through SnwJni and a renderer supplied by
 * the subclass. Touches are rescaled to the engine's 480x762 screen and queued on the renderer,
 * while key, pause, surface and release notifications are posted to the GL thread as small
 * Runnable tasks. The view also serves as the game's StateHandler: item and flag queries go to
 * abstract methods, describeHistory packs counters, bonus histories and native save data into
 * CaseData JSON, and setName restores them into the ParlorBaseAccessor and the renderer.
 */
package jp.co.galvavik.m777.snw;

import android.opengl.GLSurfaceView;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.View;

import com.google.common.base.Function;
import com.google.common.collect.Lists;

import java.util.List;

import jp.co.galvavik.m777.ParlorBaseAccessor;
import jp.co.galvavik.m777.StateHandler;
import jp.co.galvavik.m777.history.BonusHistory;
import jp.co.galvavik.m777.item.ItemInfo;
import jp.co.galvavik.m777.snw.save.CaseData;
import jp.co.galvavik.m777.snw.save.CountData;
import jp.co.galvavik.m777.state.GameCount;
import jp.co.galvavik.m777.util.AppLauncher;
import jp.co.galvavik.m777.util.M777Log;

public abstract class SnwGLView extends GLSurfaceView implements StateHandler {
    class TouchListener implements View.OnTouchListener {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            M777Log.logDebug(
                "画面上の座標： x=" + event.getX() + ", " + "y=" + event.getY() + ", " +
                "w=" + v.getWidth() + ", h=" + v.getHeight()
            );

            // Scale the touch position to the 480x762 slot screen
            int w = 480;
            int h = 762;

            int x = (int) (event.getX() * w / v.getWidth());
            // Worked example: with a 1080x1524 view, a raw point (540, 800) and an offset of 38
            // from createOptionIntent, x = 540*480/1080 = 240 and y = (800-38)*762/1524 = 381; the
            // cast truncates any fraction.
            int y = (int) ((event.getY() - screen.createOptionIntent()) * h / v.getHeight());

            // Touches above the offset give a negative y, which is clamped to 0; x and the bottom
            // edge are not clamped.
            if (y < 0) {
            	y = 0;
            }

            M777Log.logDebug("補正後の座標： x=" + x + ", " + "y=" + y);
            int action = toMotionAction(event.getAction());
            renderer.queueTouch(x, y, action);
            return true;
        }
    }

	public static final List<Integer> eventIds = Lists.newArrayList(200, 201);

	protected final ParlorBaseAccessor accessor;
	private final SnwRenderer renderer;
	private final SnwGameFragment screen;

	public SnwGLView(
		final SnwGameFragment screen,
		final ParlorBaseAccessor accessor,
		final Function<Void, Void> callback
	) {
		super(screen.getActivity());
		this.accessor = accessor;
		this.screen = screen;

		// Asks for RGB 5-6-5 colour with no alpha, a 16-bit depth buffer and an 8-bit stencil
		// buffer, and for the EGL context to be kept across pause.
		setEGLContextClientVersion(2);
		setEGLConfigChooser(5, 6, 5, 0, 16, 8);
		setPreserveEGLContextOnPause(true);

		// createRenderer runs inside this constructor, before a subclass's own field initialisers,
		// so implementations should rely only on their arguments.
		renderer = createRenderer(screen, accessor, callback);
		setRenderer(renderer);

		setOnTouchListener(new TouchListener());
	}

	/**
	 * Returns the second comma-separated field as an int: "5,120" gives 120, while null, a single
	 * field such as "5" or a non-numeric field all give 0.
	 */
	private int parseBonusRate(final String data) {
		try {
			if (data != null) {
				return Integer.parseInt(data.split(",")[1]);
			}
		} catch (Exception e) {
		}

		return 0;
	}

	// The item part of StateHandler, under the names the game view implements.
	public abstract boolean isItemRestricted(ItemInfo item);
	public abstract boolean canUseFuncId(int funcId);
	public abstract boolean canUseItem(ItemInfo item);
	public abstract void onFuncIdFinished(int funcId);
	public abstract void onItemFinished(ItemInfo item);
	public abstract void onFuncIdReset(int funcId);

	/**
	 * These overrides pass arguments and results straight through: removeItem answers
	 * isItemRestricted, isFlagSet answers canUseFuncId, setLevel calls onFuncIdFinished with the
	 * level and setCounter calls onFuncIdReset with the game count.
	 */
	@Override
	public boolean removeItem(ItemInfo item) {
		return isItemRestricted(item);
	}

	@Override
	public boolean isFlagSet(int flag) {
		return canUseFuncId(flag);
	}

	@Override
	public boolean containsItem(ItemInfo item) {
		return canUseItem(item);
	}

	@Override
	public void setLevel(int level) {
		onFuncIdFinished(level);
	}

	@Override
	public void addItem(ItemInfo item) {
		onItemFinished(item);
	}

	@Override
	public void setCounter(int game) {
		onFuncIdReset(game);
	}

	protected abstract SnwRenderer createRenderer(final SnwGameFragment screen, final ParlorBaseAccessor accessor, final Function<Void, Void> callback);

	// Converts a MotionEvent action to the touch code passed to the renderer
	private int toMotionAction(int action) {
		// Only exact matches count, so CANCEL and multi-touch pointer actions, whose values
		// differ, map to 0.
		if (action == MotionEvent.ACTION_DOWN) {
			return 513;
		} else if (action == MotionEvent.ACTION_UP) {
			return 514;
		} else if (action == MotionEvent.ACTION_MOVE) {
			return 512;
		}

		return 0;
	}

	@Override
	public synchronized String describeHistory(final GameCount gc, final List<BonusHistory> bonusHistories) {
		M777Log.logDebug("storeCaseData()");

		CountData countData = new CountData(
			gc.getTotalCount(),
			gc.getCurrentCount(),
			gc.getBigBonusCount(),
			gc.getRegularBonusCount(),
			gc.getAssistTimeCount(),
			gc.getTotalBalance(),
			gc.getInMedal(),
			gc.getOutMedal()
		);

		CaseData data = new CaseData(
			countData,
			bonusHistories,
			SnwJni.getSlotSaveData(),
			SnwJni.getStateSaveData(),
			parseBonusRate(accessor.getBonusRate())
		);

		return data.toJson();
	}

	@Override
	public BonusType getBonusType() {
		// Checked in the order big, regular, assist time; the first native flag that is set wins,
		// and NONE is returned when none is set.
		if (SnwJni.isBonusTypeBigBonus()) {
			return BonusType.BIG_BONUS;
		}

		if (SnwJni.isBonusTypeRegularBonus()) {
			return BonusType.REGULAR_BONUS;
		}

		if (SnwJni.isBonusTypeAt()) {
			return BonusType.ASSIST_TIME;
		}

		return BonusType.NONE;
	}

	@Override
	public void setStatus(final String status) {
	}

	// The engine reads the ball count through ParlorBaseAccessor.getBall on its next round.
	@Override
	public void updateBall(final int ball) {
	}

	public void sendAnyKey() {
		// Runs the native key call on the GL thread instead of the caller's thread.
		queueEvent(new AnyKeyTask(this));
	}

	// Restores counters, histories and slot state from saved case data
	@Override
	public void setName(final String name) {
		// An empty string means there is no saved case, so nothing is restored and the accessor
		// keeps its current counters.
		if ("".equals(name)) {
			return;
		}

		try {
			CaseData data = new CaseData(name);
			CountData count = data.getSlotState();
			accessor.notifyInitTotalGameCount(count.getTotalCount());
			accessor.notifyInitCurrentGameCount(count.getCurrentCount());
			accessor.notifyInitTotalBigBonusCount(count.getBigBonusCount());
			accessor.notifyInitTotalRegularBonusCount(count.getRegularBonusCount());
			accessor.notifyInitTotalAssistTimeCount(count.getAssistTimeCount());
			accessor.notifyInitTotalBalance(count.getTotalBalance());
			accessor.getGameCount().setInMedal(count.getInMedal());
			accessor.getGameCount().setOutMedal(count.getOutMedal());

			List<BonusHistory> histories = data.getHistory();
			accessor.notifyInitBonusHistories(histories);

			byte[] slotData = data.getSlotData();
			String stateData = data.getStateData();

			renderer.setSavedData(slotData, stateData);

			int spinCount = data.getSpinCount();

			// A message is shown only while a bonus-up item is in use: "-1,0,0" when the saved
			// spin count is 0, otherwise "1,<count>,0", so 25 spins give "1,25,0".
			if (accessor.isBonusUpItemUsing()) {
				String message = "-1,0,0";

				if (spinCount != 0) {
					message = "1," + spinCount + ",0";
				}

				screen.showToast(message);
			}
		} catch (Exception e) {
			// On any parse or restore failure, the total, current and assist time counts and the
			// balance are reset to 0; the big and regular bonus counts, the medals and the
			// histories keep whatever was set before the failure.
			accessor.notifyInitTotalGameCount(0);
			accessor.notifyInitCurrentGameCount(0);
			accessor.notifyInitTotalAssistTimeCount(0);
			accessor.notifyInitTotalBalance(0);

			if (AppLauncher.isDebuggable()) {
				e.printStackTrace();
			}
		}
	}

	public void sendAnyKeyReleased() {
		queueEvent(new AnyKeyReleaseTask(this));
	}

	public void destroy() {
		M777Log.logDebug("SnwGLView#onDestroy()");

		// releaseSlot is invoked here on the calling thread and again later when the GL thread
		// runs this task.
		queueEvent(new ReleaseSlotTask(this));

		SnwJni.releaseSlot();
	}

	@Override
	public void onPause() {
		M777Log.logDebug(getClass().getSimpleName() + "#onPause()");
		super.onPause();

		// The native engine learns of the pause through onSurfaceDestroyed on the GL thread, the
		// same call that surfaceDestroyed queues.
		queueEvent(new PauseTask(this));
	}

	@Override
	public void onResume() {
		M777Log.logDebug(getClass().getSimpleName() + "#onResume()");
		super.onResume();
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		M777Log.logDebug(getClass().getSimpleName() + "#onSurfaceDestroyed()");

		// Queued before super.surfaceDestroyed hands the loss of the surface to the GL thread.
		queueEvent(new SurfaceDestroyTask(this));
		super.surfaceDestroyed(holder);
	}
}
