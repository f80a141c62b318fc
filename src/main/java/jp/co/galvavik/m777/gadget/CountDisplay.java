/*
 * Mirrors player and game counters onto two matching rows of segment displays, a main row and a
 * "my" row, and drives three indicator lights that cover both rows. update is meant to be called
 * again and again: it compares every value with a cached copy and rewrites a display only when the
 * value has changed. -1 marks a cache that has never been written. The light flags are static, and
 * each CountDisplay creates its one LightController lazily. In pachinko mode the labels change and
 * the bonus displays show pachinko and kakuhen counts instead of slot counts.
 */
package jp.co.galvavik.m777.gadget;

import android.app.Activity;
import android.widget.TextView;

import jp.co.galvavik.m777.GameMode;
import jp.co.galvavik.m777.ViewIds;
import jp.co.galvavik.m777.state.GameCount;
import jp.co.galvavik.m777.state.PlayerState;
import jp.co.galvavik.m777.util.M777ImageView;

import net.m777.town.SegView;

public class CountDisplay {

  /**
   * Kept so the light setters can find labels and lamp images by id each time a light changes,
   * since those views are not stored.
   */
  private final Activity activity;
  /**
   * The seven main-row displays pair one to one with the seven "my"-row displays below, and update
   * writes both rows on each call.
   */
  private final SegView mainStateDisplay;
  private final SegView mainValueDisplay;
  private final SegView currentCountDisplay;
  private final SegView totalCountDisplay;
  private final SegView bigBonusDisplay;
  private final SegView regularBonusDisplay;
  private final SegView assistTimeDisplay;
  private final SegView myStateDisplay;
  private final SegView myValueDisplay;
  private final SegView myCurrentCountDisplay;
  private final SegView myTotalCountDisplay;
  private final SegView myBigBonusDisplay;
  private final SegView myRegularBonusDisplay;
  private final SegView myAssistTimeDisplay;

  /**
   * Last value written to each main-row display. -1 means never written, so the first update
   * writes every display, but a counter that really equals -1 is not written until it changes.
   */
  private int cachedStateC = -1;
  private long cachedStateF = -1;
  private int cachedCurrentCount = -1;
  private int cachedTotalCount = -1;

  private int cachedBigBonusCount = -1;
  private int cachedRegularBonusCount = -1;
  private int cachedAssistTimeCount = -1;

  /**
   * The "my" row has its own caches, even for the total-ball and dollar values it shares with the
   * main row, so each row refreshes independently.
   */
  private int cachedStateC2 = -1;
  private long cachedStateF2 = -1;
  private int cachedMyCurrentCount = -1;
  private int cachedMyTotalCount = -1;

  private int cachedMyBigBonusCount = -1;
  private int cachedMyRegularBonusCount = -1;
  private int cachedMyAssistTimeCount = -1;

  /**
   * Static, so every CountDisplay instance shares them and they keep whatever state any
   * LightController last set. They start as on before any setter has run.
   */
  static boolean lightThreeOn = true;
  static boolean lightOneOn = true;
  static boolean lightTwoOn = true;

  /**
   * Number of upcoming update calls that end by clearing every cache. With 2, calls A and B each
   * end with resetCache, so B and C rewrite every display; after that the counter is 0 and normal
   * caching resumes.
   */
  public int refreshCountdown = 0;
  private LightController lightController = null;

  public static boolean isLightThreeOn() {
    return lightThreeOn;
  }

  public static boolean isLightOneOn() {
    return lightOneOn;
  }

  public static boolean isLightTwoOn() {
    return lightTwoOn;
  }

  /**
   * Must run after the activity's layout has been set, because every view is found by id here.
   */
  public CountDisplay(Activity activity) {
    this.activity = activity;
    mainStateDisplay = (SegView) activity.findViewById(ViewIds.mainStateSeg);
    mainValueDisplay = (SegView) activity.findViewById(ViewIds.mainValueSeg);
    currentCountDisplay = (SegView) activity.findViewById(ViewIds.currentCountSeg);
    totalCountDisplay = (SegView) activity.findViewById(ViewIds.totalCountSeg);
    bigBonusDisplay = (SegView) activity.findViewById(ViewIds.bigBonusSeg);
    regularBonusDisplay = (SegView) activity.findViewById(ViewIds.regularBonusSeg);
    assistTimeDisplay = (SegView) activity.findViewById(ViewIds.assistTimeSeg);
    myStateDisplay = (SegView) activity.findViewById(ViewIds.myStateSeg);
    myValueDisplay = (SegView) activity.findViewById(ViewIds.myValueSeg);
    myCurrentCountDisplay = (SegView) activity.findViewById(ViewIds.myCurrentCountSeg);
    myTotalCountDisplay = (SegView) activity.findViewById(ViewIds.myTotalCountSeg);
    myBigBonusDisplay = (SegView) activity.findViewById(ViewIds.myBigBonusSeg);
    myRegularBonusDisplay = (SegView) activity.findViewById(ViewIds.myRegularBonusSeg);
    myAssistTimeDisplay = (SegView) activity.findViewById(ViewIds.myAssistTimeSeg);

    // Pachinko mode reuses the slot bonus and ball-count labels for its own counters, so their
    // text is replaced on both rows, once, and is never restored.
    if (GameMode.isPachinko()) {
      ((TextView) activity.findViewById(ViewIds.bigBonusLabel)).setText("当");
      ((TextView) activity.findViewById(ViewIds.regularBonusLabel)).setText("確");
      ((TextView) activity.findViewById(ViewIds.ballCountLabel)).setText("　玉数");
      ((TextView) activity.findViewById(ViewIds.myBigBonusLabel)).setText("当");
      ((TextView) activity.findViewById(ViewIds.myRegularBonusLabel)).setText("確");
      ((TextView) activity.findViewById(ViewIds.myBallCountLabel)).setText("　玉数");
    }
  }

  /**
   * Sets every cache back to -1 so the next update treats all values as changed. Only update calls
   * it, driven by refreshCountdown.
   */
  private void resetCache() {
    cachedStateC = -1;
    cachedStateF = -1;
    cachedCurrentCount = -1;
    cachedTotalCount = -1;

    cachedBigBonusCount = -1;
    cachedRegularBonusCount = -1;
    cachedAssistTimeCount = -1;

    cachedStateC2 = -1;
    cachedStateF2 = -1;
    cachedMyCurrentCount = -1;
    cachedMyTotalCount = -1;

    cachedMyBigBonusCount = -1;
    cachedMyRegularBonusCount = -1;
    cachedMyAssistTimeCount = -1;
  }

  /**
   * Returns the same controller on every call. skipImages is fixed by the first call and ignored
   * on later ones.
   */
  public LightController createLightController(boolean skipImages) {
    if (lightController == null) {
      lightController = new LightController(skipImages);
    }
    return lightController;
  }

  /**
   * Inner class so it can reach the outer instance's displays and activity. Each setter stores the
   * static flag first, then gives the value and the label on both rows the same color and, unless
   * skipImages is set, swaps the lamp and under-lamp images by resource name.
   */
  public class LightController {

    private boolean skipImages = false;

    public LightController(boolean skipImages) {
      this.skipImages = skipImages;
    }

    /**
     * Light three drives the assist-time displays, using the same lit color and image pair as
     * light two.
     */
    public void setLightThreeOn(boolean on) {
      lightThreeOn = on;
      int valueColor = on ? 0xFFFDFF7B : 0xFF3E3E3E;
      int textColor = on ? 0xFFFDFF7B : 0xFF3E3E3E;
      String lightImageName = on ? "d_light_02" : "d_light_off";
      String lightUnderImageName = on ? "d_light_02_under" : "d_light_off_under";
      // The flag is stored before this check, so isLightThreeOn reports the requested state even
      // when the display is absent and nothing is recolored.
      if (assistTimeDisplay != null) {
        assistTimeDisplay.setValueColor(valueColor);
        ((TextView) activity.findViewById(ViewIds.assistTimeLabel)).setTextColor(textColor);
        if (!skipImages) {
          ((M777ImageView) activity.findViewById(ViewIds.assistTimeLight)).setImageByName(lightImageName);
          ((M777ImageView) activity.findViewById(ViewIds.assistTimeLightUnder)).setImageByName(lightUnderImageName);
        }

        myAssistTimeDisplay.setValueColor(valueColor);
        ((TextView) activity.findViewById(ViewIds.myAssistTimeLabel)).setTextColor(textColor);
        if (!skipImages) {
          ((M777ImageView) activity.findViewById(ViewIds.myAssistTimeLight)).setImageByName(lightImageName);
          ((M777ImageView) activity.findViewById(ViewIds.myAssistTimeLightUnder)).setImageByName(lightUnderImageName);
        }
      }
    }

    /**
     * Light one drives the big-bonus displays with its own lit color and the first lamp image
     * pair.
     */
    public void setLightOneOn(boolean on) {
      lightOneOn = on;
      int valueColor = on ? 0xFFFF0000 : 0xFF3E3E3E;
      int textColor = on ? 0xFFFF0000 : 0xFF3E3E3E;
      String lightImageName = on ? "d_light_01" : "d_light_off";
      String lightUnderImageName = on ? "d_light_01_under" : "d_light_off_under";
      if (bigBonusDisplay != null) {
        bigBonusDisplay.setValueColor(valueColor);
        ((TextView) activity.findViewById(ViewIds.bigBonusLabel)).setTextColor(textColor);
        if (!skipImages) {
          ((M777ImageView) activity.findViewById(ViewIds.bigBonusLight)).setImageByName(lightImageName);
          ((M777ImageView) activity.findViewById(ViewIds.bigBonusLightUnder)).setImageByName(lightUnderImageName);
        }

        myBigBonusDisplay.setValueColor(valueColor);
        ((TextView) activity.findViewById(ViewIds.myBigBonusLabel)).setTextColor(textColor);
        if (!skipImages) {
          ((M777ImageView) activity.findViewById(ViewIds.myBigBonusLight)).setImageByName(lightImageName);
          ((M777ImageView) activity.findViewById(ViewIds.myBigBonusLightUnder)).setImageByName(lightUnderImageName);
        }
      }
    }

    /**
     * Light two drives the regular-bonus displays.
     */
    public void setLightTwoOn(boolean on) {
      lightTwoOn = on;
      int valueColor = on ? 0xFFFDFF7B : 0xFF3E3E3E;
      int textColor = on ? 0xFFFDFF7B : 0xFF3E3E3E;
      String lightImageName = on ? "d_light_02" : "d_light_off";
      String lightUnderImageName = on ? "d_light_02_under" : "d_light_off_under";
      if (regularBonusDisplay != null) {
        regularBonusDisplay.setValueColor(valueColor);
        ((TextView) activity.findViewById(ViewIds.regularBonusLabel)).setTextColor(textColor);
        if (!skipImages) {
          ((M777ImageView) activity.findViewById(ViewIds.regularBonusLight)).setImageByName(lightImageName);
          ((M777ImageView) activity.findViewById(ViewIds.regularBonusLightUnder)).setImageByName(lightUnderImageName);
        }

        myRegularBonusDisplay.setValueColor(valueColor);
        ((TextView) activity.findViewById(ViewIds.myRegularBonusLabel)).setTextColor(textColor);
        if (!skipImages) {
          ((M777ImageView) activity.findViewById(ViewIds.myRegularBonusLight)).setImageByName(lightImageName);
          ((M777ImageView) activity.findViewById(ViewIds.myRegularBonusLightUnder)).setImageByName(lightUnderImageName);
        }
      }
    }

    // the names SnwGameFragment switches the three lights on by
    public void setBlinkEnabled(boolean on) {
      // Blink maps to light one (big bonus), sound to light two (regular bonus) and lamp to light
      // three (assist time).
      setLightOneOn(on);
    }

    public void setSoundEnabled(boolean on) {
      setLightTwoOn(on);
    }

    public void setLampEnabled(boolean on) {
      setLightThreeOn(on);
    }
  }

  /**
   * Compares each value with its cache and calls setValue only on a change. While refreshCountdown
   * is positive, it then clears the caches so that the following call redraws everything.
   */
  public void update(PlayerState playerState, GameCount count) {
    if (cachedStateC != playerState.getTotalBall()) {
      cachedStateC = playerState.getTotalBall();
      mainStateDisplay.setValue(cachedStateC);
    }
    if (cachedStateF != playerState.getDollar()) {
      cachedStateF = playerState.getDollar();
      mainValueDisplay.setValue(cachedStateF);
    }
    if (cachedCurrentCount != count.getCurrentCount()) {
      cachedCurrentCount = count.getCurrentCount();
      currentCountDisplay.setValue(cachedCurrentCount);
    }
    if (cachedTotalCount != count.getTotalCount()) {
      cachedTotalCount = count.getTotalCount();
      totalCountDisplay.setValue(cachedTotalCount);
    }

    // In slot mode the three bonus displays show big-bonus, regular-bonus and assist-time counts.
    if (GameMode.isSlot()) {
      if (cachedBigBonusCount != count.getBigBonusCount()) {
        cachedBigBonusCount = count.getBigBonusCount();
        bigBonusDisplay.setValue(cachedBigBonusCount);
      }
      if (cachedRegularBonusCount != count.getRegularBonusCount()) {
        cachedRegularBonusCount = count.getRegularBonusCount();
        regularBonusDisplay.setValue(cachedRegularBonusCount);
      }
      if (cachedAssistTimeCount != count.getAssistTimeCount()) {
        cachedAssistTimeCount = count.getAssistTimeCount();
        assistTimeDisplay.setValue(cachedAssistTimeCount);
      }
    }
    else if (GameMode.isPachinko()) {
      if (cachedBigBonusCount != count.getPachinkoBonusCount()) {
        cachedBigBonusCount = count.getPachinkoBonusCount();
        bigBonusDisplay.setValue(cachedBigBonusCount);
      }
      if (cachedRegularBonusCount != count.getKakuhenBonusCount()) {
        cachedRegularBonusCount = count.getKakuhenBonusCount();
        regularBonusDisplay.setValue(cachedRegularBonusCount);
      }
    }

    if (cachedStateC2 != playerState.getTotalBall()) {
      cachedStateC2 = playerState.getTotalBall();
      myStateDisplay.setValue(cachedStateC2);
    }
    if (cachedStateF2 != playerState.getDollar()) {
      cachedStateF2 = playerState.getDollar();
      myValueDisplay.setValue(cachedStateF2);
    }
    if (cachedMyCurrentCount != count.getMyCurrentCount()) {
      cachedMyCurrentCount = count.getMyCurrentCount();
      myCurrentCountDisplay.setValue(cachedMyCurrentCount);
    }
    if (cachedMyTotalCount != count.getMyTotalCount()) {
      cachedMyTotalCount = count.getMyTotalCount();
      myTotalCountDisplay.setValue(cachedMyTotalCount);
    }

    // Same mode split as the main row, fed from the player's own counts.
    if (GameMode.isSlot()) {
      if (cachedMyBigBonusCount != count.getMyBigBonusCount()) {
        cachedMyBigBonusCount = count.getMyBigBonusCount();
        myBigBonusDisplay.setValue(count.getMyBigBonusCount());
      }
      if (cachedMyRegularBonusCount != count.getMyRegularBonusCount()) {
        cachedMyRegularBonusCount = count.getMyRegularBonusCount();
        myRegularBonusDisplay.setValue(count.getMyRegularBonusCount());
      }
      if (cachedMyAssistTimeCount != count.getMyAssistTimeCount()) {
        cachedMyAssistTimeCount = count.getMyAssistTimeCount();
        myAssistTimeDisplay.setValue(count.getMyAssistTimeCount());
      }
    }
    if (GameMode.isPachinko()) {
      if (cachedMyBigBonusCount != count.getMyPachinkoBonusCount()) {
        cachedMyBigBonusCount = count.getMyPachinkoBonusCount();
        myBigBonusDisplay.setValue(count.getMyPachinkoBonusCount());
      }
      if (cachedMyRegularBonusCount != count.getMyKakuhenBonusCount()) {
        cachedMyRegularBonusCount = count.getMyKakuhenBonusCount();
        myRegularBonusDisplay.setValue(count.getMyKakuhenBonusCount());
      }
    }

    // Runs after all the writes, so the values just written are forgotten and the next call writes
    // them again.
    if (refreshCountdown > 0) {
      resetCache();
      refreshCountdown--;
    }
  }
}
