/*
 * Shows a paged tutorial in a ViewFlipper: the launching intent lists layout ids to inflate, one
 * per page, and a text page may be filled from an asset named by getAssetPath. It keeps a
 * "current/total" caption, builds four slide animations, and routes button clicks and swipes seen
 * by dispatchTouchEvent to listener objects given this activity. The screen is kept on while the
 * tutorial shows.
 */
package jp.co.galvavik.m777;

import android.content.res.AssetManager;
import android.os.Bundle;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.TextView;
import android.widget.ViewFlipper;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.List;

@SuppressWarnings("nls")
public class TutorialActivity extends M777Activity {

    protected ViewFlipper flipper = null;

    int pageCount;

    /**
     * Starts at 1; shown with pageCount as "current/total".
     */
    int currentPage;

    TextView pageCounter;

    Animation slideInFromRight; // アニメーション.

    Animation slideInFromLeft;

    Animation slideOutToRight;

    Animation slideOutToLeft;

    boolean loopEnabled = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Theme and keep-screen-on flag go on before super.onCreate builds the window.
        setTheme(ThemeIds.AppTheme);

        // 端末スリープ禁止
        Window window = getWindow();
        int flag = WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON;
        window.addFlags(flag);

        super.onCreate(savedInstanceState);

        // レイアウトを確定
        int layoutId = LayoutIds.activity_tutorial;
        // Pachinko mode swaps in its own layout, which must contain the same view ids.
        if (GameMode.isPachinko()) {
            layoutId = LayoutIds.activity_tutorial_pachinko;
        }
        setContentView(layoutId);

        flipper = (ViewFlipper) findViewById(ViewIds.view_flipper);
        pageCounter = (TextView) findViewById(ViewIds.page_counter);

        // この画面に表示する全ページをレイアウトidのリストで受け取る
        List<Integer> list = getIntent().getIntegerArrayListExtra("layouts");
        LayoutInflater layoutInflater = getLayoutInflater();

        // レイアウトリソースを初期化して、その中の参照を得る.
        boolean assetent = false;
        if (list != null) {
            for (Integer resourceId : list) {
                View view = layoutInflater.inflate(resourceId, null);
                flipper.addView(view);
                // Only marks that a text page exists; the text goes into the last child, so it
                // appears only when the text page is last, otherwise the lookup is null and
                // nothing is set.
                if (resourceId == LayoutIds.tutorial_text_page) {
                    // 最後のViewはテキスト表示
                    assetent = true;
                }
            }
        }

        // アセットファイルからテキストを読み込む
        if (assetent && getAssetPath() != null) {
            int lastViewIndex = flipper.getChildCount() - 1;
            View lastView = flipper.getChildAt(lastViewIndex);
            TextView textView = (TextView) lastView.findViewById(ViewIds.tutorial_text);
            if (textView != null) {
                textView.setText(readAssetText());
            }
        }

        // ページ数のキャプションを設定
        currentPage = 1;
        // Counted after inflation, so it equals the number of layout ids given.
        pageCount = flipper.getChildCount();

        pageCounter.setText(currentPage + "/" + pageCount);

        // フリップ用アニメーションを作成、設定
        slideInFromRight = createSlideAnimation(1);
        slideOutToRight = createSlideAnimation(3);
        slideInFromLeft = createSlideAnimation(0);
        slideOutToLeft = createSlideAnimation(2);

        // Only the outgoing animations get the listener, so each flip reports one end event.
        slideOutToRight.setAnimationListener(animationListener);
        slideOutToLeft.setAnimationListener(animationListener);

        // 左右ページへのリンクを設定
        ((Button) findViewById(ViewIds.prev_button)).setOnClickListener(new PrevPageClickListener(this));
        ((Button) findViewById(ViewIds.next_button)).setOnClickListener(new NextPageClickListener(this));

        // Created last; dispatchTouchEvent skips the detector while it is null.
        gestureDetector = new GestureDetector(this, new SwipePageGestureListener(this));
    }

    /**
     * スライドアニメーションを生成.
     * 
     * @param direction 画面効果の方向 0左から 1右から 2左へ 3右へ
     */
    private Animation createSlideAnimation(int direction) {
        // Example: direction 2 keeps xFrom 0 and sets xTo -1, moving the view one parent width
        // left over 200 ms; an unknown code leaves both 0, so nothing moves.
        float xFromDelta = 0f;
        float xToDelta = 0f;

        switch (direction) {
        case 0:
            xFromDelta = -1f;
            break;

        case 1:
            xFromDelta = 1f;
            break;

        case 2:
            xToDelta = -1f;
            break;

        case 3:
            xToDelta = 1f;
            break;

        default:
        }

        TranslateAnimation slideAnim = new TranslateAnimation(Animation.RELATIVE_TO_PARENT, xFromDelta,
                Animation.RELATIVE_TO_PARENT, xToDelta, Animation.RELATIVE_TO_PARENT, 0f,
                Animation.RELATIVE_TO_PARENT, 0f);
        slideAnim.setDuration(200);
        slideAnim.setInterpolator(new DecelerateInterpolator());

        return slideAnim;
    }

    private Animation.AnimationListener animationListener = new FlipAnimationListener(this);

    private GestureDetector gestureDetector = null;

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // The detector's result is ignored and the event always goes on to super, so buttons still
        // get taps during swipes.
        if (gestureDetector != null) {
            gestureDetector.onTouchEvent(event);
        }
        return super.dispatchTouchEvent(event);
    }

    /**
     * ファイルからテキスト読み込みをしてくれる.
     * @return 読み込んだテキスト
     */
    private String readAssetText() {

        // Each line is appended with "\n", so the text always ends in a newline; on a read error
        // the part already read is returned, and a failed open gives an empty string.
        AssetManager assetManager = getAssets();
        String href = getAssetPath();
        StringBuffer buffer = new StringBuffer();
        BufferedReader reader = null;
        InputStream is = null;

        try {
            is = assetManager.open(href);

            if (is != null) {
                // Decodes with the platform default charset.
                reader = new BufferedReader(new InputStreamReader(is));

                String str;
                while ((str = reader.readLine()) != null) {
                    buffer.append(str);
                    // readLine は改行コードを除くので付加しておく
                    buffer.append("\n");
                }
            }
        } catch (Exception e) {
            // 読み込めた分だけを返す
        } finally {
            // Both closes are tried, and errors from closing are dropped.
            try {
                if (is != null)
                    is.close();
                if (reader != null)
                    reader.close();
            } catch (Exception e) {
                // クローズ失敗は無視する
            }
        }

        return buffer.toString();
    }

    /**
     * Subclasses return an asset path to enable the text page; null disables it.
     */
    protected String getAssetPath() {
        return null;
    }
}
