/*
 * Switches the item lamp images and the spec icon inside one container, finding each view by id on
 * every call and setting drawables by name. Spec ids are mapped to drawable resources (1 to 6, the
 * two up ids and the super id); any other id resolves to nothing and leaves the lamp untouched.
 * hideLamp01 reverses what showSpecLamp sets.
 */
package jp.co.galvavik.m777.item;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import jp.co.galvavik.m777.ViewIds;
import jp.co.galvavik.m777.util.AppLauncher;
import jp.co.galvavik.m777.util.M777ImageView;

/**
 * アイテムランプの表示を切り替えるクラス.
 */
public class ItemLampView {
  private final LinearLayout container;
  public static int upBaseId = 10;
  /**
   * upFirstId and upSecondId are computed from upBaseId once, when the class is initialized, so
   * assigning upBaseId later does not move them.
   */
  public static int upFirstId = upBaseId + 1;
  public static int upSecondId = upBaseId + 2;
  public static int superId = 99;

  public ItemLampView(LinearLayout container) {
    this.container = container;
  }

  /**
   * Returns 0 for ids of 0 or below and for unmapped ids such as 7 to 10. For example, id 12 is
   * neither 1 to 6 nor the super id, so it builds "spec_up" + (12 - 10) = "spec_up2". Id 99 builds
   * "spec_super". The name is then turned into a drawable id through AppLauncher.getResourceId.
   */
  private int specIconId(int id) {
    int answer = 0;

    if (id > 0) {
      String name = null;

      if (id <= 6) name = "spec_" + id;
      else if (id == upFirstId || id == upSecondId) name = "spec_up" + (id - upBaseId);
      else if (id == superId) name = "spec_super";

      if (name != null) answer = AppLauncher.getResourceId(container.getContext(), name, "drawable");
    }

    return answer;
  }

  public void showLamp03() {
    M777ImageView.setImageFromName((ImageView) container.findViewById(ViewIds.itemLamp03), "itemlamp_03");
  }

  /**
   * id=99, 11, 12, 1-6.
   */
  public void showSpecLamp(int id) {
    ImageView light = (ImageView) container.findViewById(ViewIds.itemLamp01);
    ImageView icon = (ImageView) container.findViewById(ViewIds.specIcon);

    // A zero resource means the id was not mapped, so the lamp and the icon keep their current
    // state.
    int resource = specIconId(id);
    if (resource != 0) {
      M777ImageView.setImageFromName(light, "itemlamp_01_on");
      icon.setVisibility(View.VISIBLE);
      icon.setImageResource(resource);
    }
  }

  /**
   * Switches lamp 04 on and shows the given text in its label, which starts out hidden until this
   * call.
   */
  public void showLamp04(String amount) {
    ImageView light = (ImageView) container.findViewById(ViewIds.itemLamp04);
    TextView noText = (TextView) container.findViewById(ViewIds.itemLamp04Text);

    M777ImageView.setImageFromName(light, "itemlamp_04_on");
    noText.setVisibility(View.VISIBLE);
    noText.setText(amount);
  }

  public void showLamp03On() {
    M777ImageView.setImageFromName((ImageView) container.findViewById(ViewIds.itemLamp03), "itemlamp_03_on");
  }

  public void showLamp02() {
    M777ImageView.setImageFromName((ImageView) container.findViewById(ViewIds.itemLamp02), "itemlamp_02");
  }

  public void showLamp02On() {
    M777ImageView.setImageFromName((ImageView) container.findViewById(ViewIds.itemLamp02), "itemlamp_02_on");
  }

  public void hideLamp01() {
    ImageView light = (ImageView) container.findViewById(ViewIds.itemLamp01);
    ImageView icon = (ImageView) container.findViewById(ViewIds.specIcon);

    M777ImageView.setImageFromName(light, "itemlamp_01");
    icon.setVisibility(View.INVISIBLE);
  }
}
