package jp.co.galvavik.m777;

import jp.obdelor.a12026675.lite.R;

/**
 * Fixed view ids. Each name is its value in hex: 0x7F090000 is 2131296256, so ID_7F09003F is that
 * plus 0x3F (63), which gives 2131296319. The fields are not in numeric order. They run in
 * interleaved groups of four, so a new id can go anywhere, but its name and value must agree.
 * ITEM_LAMP_CONTAINER breaks the naming. Its value, 2131296452, is 0x7F0900C4, the slot between
 * ID_7F0900C3 and ID_7F0900C5. As static final ints these are compile-time constants that callers
 * copy when they compile, so changing a value means rebuilding every class that reads it.
 */
public final class ViewIds {
    public static final int ID_7F09003F = 2131296319;
    public static final int ID_7F0900B4 = 2131296436;
    public static final int ID_7F090103 = 2131296515;
    public static final int ID_7F09019F = 2131296671;
    public static final int ID_7F090040 = 2131296320;
    public static final int ID_7F0900B5 = 2131296437;
    public static final int ID_7F090108 = 2131296520;
    public static final int ID_7F0901A9 = 2131296681;
    public static final int ID_7F090047 = 2131296327;
    public static final int ID_7F0900BA = 2131296442;
    public static final int ID_7F090109 = 2131296521;
    public static final int ID_7F0901AA = 2131296682;
    public static final int ID_7F090053 = 2131296339;
    public static final int ID_7F0900BD = 2131296445;
    public static final int ID_7F09010A = 2131296522;
    public static final int ID_7F0901AB = 2131296683;
    public static final int ID_7F090059 = 2131296345;
    public static final int ID_7F0900C1 = 2131296449;
    public static final int ID_7F09010B = 2131296523;
    public static final int ID_7F0901AF = 2131296687;
    public static final int ID_7F09005B = 2131296347;
    public static final int ID_7F0900C3 = 2131296451;
    public static final int ID_7F09010C = 2131296524;
    public static final int ID_7F0901B9 = 2131296697;
    public static final int ID_7F09005C = 2131296348;
    // container of the item lamp views
    public static final int ITEM_LAMP_CONTAINER = 2131296452;
    public static final int ID_7F09010D = 2131296525;
    public static final int ID_7F0901BA = 2131296698;
    public static final int ID_7F09005D = 2131296349;
    public static final int ID_7F0900C5 = 2131296453;
    public static final int ID_7F09010E = 2131296526;
    public static final int ID_7F0901BB = 2131296699;
    public static final int ID_7F09005E = 2131296350;
    public static final int ID_7F0900C6 = 2131296454;
    public static final int ID_7F09010F = 2131296527;
    public static final int ID_7F0901BC = 2131296700;
    public static final int ID_7F09005F = 2131296351;
    public static final int ID_7F0900C7 = 2131296455;
    public static final int ID_7F090110 = 2131296528;
    public static final int ID_7F0901BD = 2131296701;
    public static final int ID_7F090064 = 2131296356;
    public static final int ID_7F0900CC = 2131296460;
    public static final int ID_7F090111 = 2131296529;
    public static final int ID_7F0901BE = 2131296702;
    public static final int ID_7F090065 = 2131296357;
    public static final int ID_7F0900CF = 2131296463;
    public static final int ID_7F090112 = 2131296530;
    public static final int ID_7F0901BF = 2131296703;
    public static final int ID_7F090066 = 2131296358;
    public static final int ID_7F0900D0 = 2131296464;
    public static final int ID_7F090113 = 2131296531;
    public static final int ID_7F0901C0 = 2131296704;
    public static final int ID_7F090067 = 2131296359;
    public static final int ID_7F0900D2 = 2131296466;
    public static final int ID_7F090117 = 2131296535;
    public static final int ID_7F0901C1 = 2131296705;
    public static final int ID_7F09006A = 2131296362;
    public static final int ID_7F0900D3 = 2131296467;
    public static final int ID_7F090118 = 2131296536;
    public static final int ID_7F0901C2 = 2131296706;
    public static final int ID_7F090070 = 2131296368;
    public static final int ID_7F0900D4 = 2131296468;
    public static final int ID_7F090119 = 2131296537;
    public static final int ID_7F0901C3 = 2131296707;
    public static final int ID_7F090071 = 2131296369;
    public static final int ID_7F0900D7 = 2131296471;
    public static final int ID_7F09011B = 2131296539;
    public static final int ID_7F0901C8 = 2131296712;
    public static final int ID_7F090072 = 2131296370;
    public static final int ID_7F0900D9 = 2131296473;
    public static final int ID_7F090124 = 2131296548;
    public static final int ID_7F0901C9 = 2131296713;
    public static final int ID_7F090073 = 2131296371;
    public static final int ID_7F0900DA = 2131296474;
    public static final int ID_7F090125 = 2131296549;
    public static final int ID_7F0901CA = 2131296714;
    public static final int ID_7F090074 = 2131296372;
    public static final int ID_7F0900DB = 2131296475;
    public static final int ID_7F090128 = 2131296552;
    public static final int ID_7F0901CB = 2131296715;
    public static final int ID_7F090075 = 2131296373;
    public static final int ID_7F0900DC = 2131296476;
    public static final int ID_7F090129 = 2131296553;
    public static final int ID_7F0901CC = 2131296716;
    public static final int ID_7F090076 = 2131296374;
    public static final int ID_7F0900DD = 2131296477;
    public static final int ID_7F09012A = 2131296554;
    public static final int ID_7F0901CD = 2131296717;
    public static final int ID_7F090077 = 2131296375;
    public static final int ID_7F0900DE = 2131296478;
    public static final int ID_7F09012E = 2131296558;
    public static final int ID_7F0901CE = 2131296718;
    public static final int ID_7F090078 = 2131296376;
    public static final int ID_7F0900DF = 2131296479;
    public static final int ID_7F09012F = 2131296559;
    public static final int ID_7F0901CF = 2131296719;
    public static final int ID_7F09007A = 2131296378;
    public static final int ID_7F0900E0 = 2131296480;
    public static final int ID_7F090135 = 2131296565;
    public static final int ID_7F0901D2 = 2131296722;
    public static final int ID_7F09007B = 2131296379;
    public static final int ID_7F0900E1 = 2131296481;
    public static final int ID_7F090138 = 2131296568;
    public static final int ID_7F0901D5 = 2131296725;
    public static final int ID_7F0900E3 = 2131296483;
    public static final int ID_7F090139 = 2131296569;
    /**
     * ID_7F09001C is the lowest value here, even though it sits partway down the list.
     */
    public static final int ID_7F09001C = 2131296284;
    public static final int ID_7F09007C = 2131296380;
    public static final int ID_7F0900E4 = 2131296484;
    public static final int ID_7F09013A = 2131296570;
    public static final int ID_7F09001D = 2131296285;
    public static final int ID_7F090084 = 2131296388;
    public static final int ID_7F0900E5 = 2131296485;
    public static final int ID_7F09013B = 2131296571;
    public static final int ID_7F09001E = 2131296286;
    public static final int ID_7F09008C = 2131296396;
    public static final int ID_7F0900E6 = 2131296486;
    public static final int ID_7F090140 = 2131296576;
    public static final int ID_7F090022 = 2131296290;
    public static final int ID_7F09008E = 2131296398;
    public static final int ID_7F0900E8 = 2131296488;
    public static final int ID_7F090143 = 2131296579;
    public static final int ID_7F090023 = 2131296291;
    public static final int ID_7F09008F = 2131296399;
    public static final int ID_7F0900E9 = 2131296489;
    public static final int ID_7F090147 = 2131296583;
    public static final int ID_7F090024 = 2131296292;
    public static final int ID_7F090090 = 2131296400;
    public static final int ID_7F0900EB = 2131296491;
    public static final int ID_7F090148 = 2131296584;
    public static final int ID_7F090025 = 2131296293;
    public static final int ID_7F090092 = 2131296402;
    public static final int ID_7F0900EC = 2131296492;
    public static final int ID_7F090149 = 2131296585;
    public static final int ID_7F090026 = 2131296294;
    public static final int ID_7F090095 = 2131296405;
    public static final int ID_7F0900EE = 2131296494;
    public static final int ID_7F09014A = 2131296586;
    public static final int ID_7F090027 = 2131296295;
    public static final int ID_7F090096 = 2131296406;
    public static final int ID_7F0900EF = 2131296495;
    public static final int ID_7F09014B = 2131296587;
    public static final int ID_7F090029 = 2131296297;
    public static final int ID_7F090097 = 2131296407;
    public static final int ID_7F0900F0 = 2131296496;
    public static final int ID_7F09014C = 2131296588;
    public static final int ID_7F09002A = 2131296298;
    public static final int ID_7F090098 = 2131296408;
    public static final int ID_7F0900F1 = 2131296497;
    public static final int ID_7F09014D = 2131296589;
    public static final int ID_7F09002B = 2131296299;
    public static final int ID_7F090099 = 2131296409;
    public static final int ID_7F0900F2 = 2131296498;
    public static final int ID_7F09014E = 2131296590;
    public static final int ID_7F09002C = 2131296300;
    public static final int ID_7F09009A = 2131296410;
    public static final int ID_7F0900F3 = 2131296499;
    public static final int ID_7F090154 = 2131296596;
    public static final int ID_7F09002F = 2131296303;
    public static final int ID_7F09009C = 2131296412;
    public static final int ID_7F0900F4 = 2131296500;
    public static final int ID_7F090155 = 2131296597;
    public static final int ID_7F090030 = 2131296304;
    public static final int ID_7F09009D = 2131296413;
    public static final int ID_7F0900F5 = 2131296501;
    public static final int ID_7F090156 = 2131296598;
    public static final int ID_7F090032 = 2131296306;
    public static final int ID_7F09009E = 2131296414;
    public static final int ID_7F0900F6 = 2131296502;
    public static final int ID_7F090157 = 2131296599;
    public static final int ID_7F090033 = 2131296307;
    public static final int ID_7F09009F = 2131296415;
    public static final int ID_7F0900F7 = 2131296503;
    public static final int ID_7F09015B = 2131296603;
    public static final int ID_7F090034 = 2131296308;
    public static final int ID_7F0900A2 = 2131296418;
    public static final int ID_7F0900F8 = 2131296504;
    public static final int ID_7F090164 = 2131296612;
    public static final int ID_7F090035 = 2131296309;
    public static final int ID_7F0900A4 = 2131296420;
    public static final int ID_7F0900F9 = 2131296505;
    public static final int ID_7F090173 = 2131296627;
    public static final int ID_7F090036 = 2131296310;
    public static final int ID_7F0900A5 = 2131296421;
    public static final int ID_7F0900FA = 2131296506;
    public static final int ID_7F090175 = 2131296629;
    public static final int ID_7F090037 = 2131296311;
    public static final int ID_7F0900A8 = 2131296424;
    public static final int ID_7F0900FB = 2131296507;
    public static final int ID_7F090178 = 2131296632;
    public static final int ID_7F090038 = 2131296312;
    public static final int ID_7F0900AA = 2131296426;
    public static final int ID_7F0900FC = 2131296508;
    public static final int ID_7F09017D = 2131296637;
    public static final int ID_7F09003B = 2131296315;
    public static final int ID_7F0900AD = 2131296429;
    public static final int ID_7F0900FD = 2131296509;
    public static final int ID_7F090184 = 2131296644;
    public static final int ID_7F09003C = 2131296316;
    public static final int ID_7F0900AE = 2131296430;
    public static final int ID_7F0900FE = 2131296510;
    public static final int ID_7F09018F = 2131296655;
    public static final int ID_7F09003D = 2131296317;
    public static final int ID_7F0900AF = 2131296431;
    public static final int ID_7F0900FF = 2131296511;
    public static final int ID_7F090193 = 2131296659;
    public static final int ID_7F09003E = 2131296318;
    public static final int ID_7F0900B0 = 2131296432;
    public static final int ID_7F090101 = 2131296513;
    public static final int ID_7F09019E = 2131296670;

    // dialog framework (issue 3)

    // game server protocol (issue 4)

    // engine and storage (issue 8)

    // start and loading (issue 9)

    // game screen (issue 10)
    public static final int headerArea = R.id.headerArea;
    public static final int marqueeFrame = R.id.marqueeFrame;
    public static final int remainingCountBox = R.id.remainingCountBox;
    public static final int countText = R.id.countText;
    public static final int remainingText = R.id.remainingText;
    public static final int totalText = R.id.totalText;
    public static final int itemLampBox = R.id.itemLampBox;
    public static final int m777_game_main_layout = R.id.m777_game_main_layout;
    public static final int parlorBox = R.id.parlorBox;
    public static final int powerGaugeFrame = R.id.powerGaugeFrame;
    public static final int powerGauge = R.id.powerGauge;
    public static final int statusText = R.id.statusText;
    public static final int dataPanel = R.id.dataPanel;
    public static final int dataPanelBackground = R.id.dataPanelBackground;
    public static final int prevPageButton = R.id.prevPageButton;
    public static final int nextPageButton = R.id.nextPageButton;
    public static final int footerArea = R.id.footerArea;
    public static final int gadgetBox = R.id.gadgetBox;
    public static final int gadgetNodeButton = R.id.gadgetNodeButton;
    public static final int gadgetItemButton = R.id.gadgetItemButton;
    public static final int gadgetAutoButton = R.id.gadgetAutoButton;
    public static final int gadgetSkillItemButton = R.id.gadgetSkillItemButton;
    public static final int pachinkoPushButton = R.id.pachinkoPushButton;
    public static final int slotPushButton = R.id.slotPushButton;
    public static final int mainStateSeg = R.id.mainStateSeg;
    public static final int mainValueSeg = R.id.mainValueSeg;
    public static final int currentCountSeg = R.id.currentCountSeg;
    public static final int totalCountSeg = R.id.totalCountSeg;
    public static final int ballCountLabel = R.id.ballCountLabel;
    public static final int bigBonusLabel = R.id.bigBonusLabel;
    public static final int bigBonusSeg = R.id.bigBonusSeg;
    public static final int bigBonusLight = R.id.bigBonusLight;
    public static final int bigBonusLightUnder = R.id.bigBonusLightUnder;
    public static final int regularBonusLabel = R.id.regularBonusLabel;
    public static final int regularBonusSeg = R.id.regularBonusSeg;
    public static final int regularBonusLight = R.id.regularBonusLight;
    public static final int regularBonusLightUnder = R.id.regularBonusLightUnder;
    public static final int assistTimeLabel = R.id.assistTimeLabel;
    public static final int assistTimeSeg = R.id.assistTimeSeg;
    public static final int assistTimeLight = R.id.assistTimeLight;
    public static final int assistTimeLightUnder = R.id.assistTimeLightUnder;
    public static final int myStateSeg = R.id.myStateSeg;
    public static final int myValueSeg = R.id.myValueSeg;
    public static final int myCurrentCountSeg = R.id.myCurrentCountSeg;
    public static final int myTotalCountSeg = R.id.myTotalCountSeg;
    public static final int myBallCountLabel = R.id.myBallCountLabel;
    public static final int myBigBonusLabel = R.id.myBigBonusLabel;
    public static final int myBigBonusSeg = R.id.myBigBonusSeg;
    public static final int myBigBonusLight = R.id.myBigBonusLight;
    public static final int myBigBonusLightUnder = R.id.myBigBonusLightUnder;
    public static final int myRegularBonusLabel = R.id.myRegularBonusLabel;
    public static final int myRegularBonusSeg = R.id.myRegularBonusSeg;
    public static final int myRegularBonusLight = R.id.myRegularBonusLight;
    public static final int myRegularBonusLightUnder = R.id.myRegularBonusLightUnder;
    public static final int myAssistTimeLabel = R.id.myAssistTimeLabel;
    public static final int myAssistTimeSeg = R.id.myAssistTimeSeg;
    public static final int myAssistTimeLight = R.id.myAssistTimeLight;
    public static final int myAssistTimeLightUnder = R.id.myAssistTimeLightUnder;
    /** One view: the data panel toggle is the settings button that ImageUpdateRunnable repaints. */
    public static final int dataPanelToggle = R.id.setting_button;
    /** One view: the number panel the engine measures is the data panel's page flipper. */
    public static final int pageFlipper = R.id.number_panel_view_flipper;
    /** One view: the auto gadget (UpdateSelectedStateTask marks it selected). */
    public static final int autoButton = gadgetAutoButton;
    /** One view: the pachinko push gadget (GaugePressStateListener marks it pressed). */
    public static final int gaugeButton = pachinkoPushButton;
    /** One view: the item lamp container, by the names its readers use. */
    public static final int itemLampLayout = itemLampBox;
    public static final int menuOption = R.id.menuOption;
    public static final int menuHistory = R.id.menuHistory;
    public static final int menuTutorial = R.id.menuTutorial;
    public static final int menuError = R.id.menuError;
    public static final int menuReload = R.id.menuReload;
    public static final int menuFaq = R.id.menuFaq;

    // items and town web view (issue 11)

    // item shop (issue 12)

    // history, options, FAQ, tutorial, debug (issue 13)
}
