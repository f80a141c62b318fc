/*
 * Feeds ResponseParser hand-built replies, one string per server line, and checks the DTO fields
 * each parse fills in. The case-info layout depends on the global GameMode, so that test sets the
 * mode before each parse and resets it to UNDEFINE at the end. The last test covers ErrorInfo:
 * what counts as an error reply, and where titles and offered actions come from. They can come
 * from the reply's lines, a built-in table, or a JSON array in a single line.
 */
package jp.co.galvavik.m777.parser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import jp.co.galvavik.m777.GameMode;
import jp.co.galvavik.m777.error.ErrorInfo;
import jp.co.galvavik.m777.error.ErrorInfo.ErrorAction;
import jp.co.galvavik.m777.request.dto.AppCheckDto;
import jp.co.galvavik.m777.request.dto.CaseInfoDto;
import jp.co.galvavik.m777.request.dto.CheatDto;
import jp.co.galvavik.m777.request.dto.PlayStatusDto;
import jp.co.galvavik.m777.request.dto.RegularRequestDto;
import jp.co.galvavik.m777.request.dto.RestDto;
import jp.co.galvavik.m777.state.SoundPackState;

/** The reply line formats of the game server, read into their DTOs; and the error replies. */
@RunWith(RobolectricTestRunner.class)
public class ResponseParserTest {

    /**
     * Keeps each reply a fixed list in line order, since the parsers read lines by position.
     */
    private static List<String> lines(String... values) {
        return Arrays.asList(values);
    }

    @Test
    public void appCheckReadsFlagsSoundPackAndOptionalChapter() {
        // Seventeen lines: the comma in the third line becomes a newline in the welcome message,
        // and the optional 16th and 17th lines give chapter 4 and the flag.
        AppCheckDto full = ResponseParser.parseGameState(lines("00", "Welcome", "a,b", "/game00/game.fcgi",
                "", "", "", "", "", "2026/01/02 03:04:05", "1", "0", "2", "7", "", "4", "1"));
        assertEquals("a\nb", full.getWelcomeMessage());
        assertTrue(full.isTutorial());
        assertFalse(full.isBeginner());
        assertEquals(SoundPackState.gen(2), full.getSoundPack());
        assertEquals(7, full.getAppSpec());
        assertEquals(4, full.getChapter());
        assertTrue(full.hasFlag());

        // Fourteen lines, without the optional tail, so the chapter falls back to 0; here "x" and
        // "1" give tutorial false and beginner true.
        AppCheckDto shorter = ResponseParser.parseGameState(lines("00", "t", "m", "", "", "", "", "", "",
                "2026/01/02 03:04:05", "x", "1", "9", "0"));
        assertFalse(shorter.isTutorial());
        assertTrue(shorter.isBeginner());
        assertEquals(0, shorter.getChapter());
    }

    @Test
    public void seatInfoReadsJsonArrayAndRejectsBrokenJson() {
        // One line holding a JSON array read by position; numbers sent as strings are parsed, and
        // a null element is accepted.
        RestDto seat = ResponseParser.parseSeatInfo(lines("[0,\"77\",\"東京\",\"777\",\"店\",\"16\",\"1\",\"7001\","
                + "\"101\",\"M777\",\"jp.example\",null,\"10:00-23:00\",\"通常\",\"info\",\"20\",\"16.666\",0.5]"));
        assertEquals(777, seat.getHallId());
        assertEquals(7001, seat.getCaseId());
        // getUrl returns the array's 13th element, whatever that element holds.
        assertEquals("10:00-23:00", seat.getUrl());
        // The rounded rate comes from the string "16.666" rounded to two places, 16.67; getRate is
        // the last, numeric element.
        assertEquals(16.67f, seat.getRoundedRate(), 0.001f);
        assertEquals(0.5f, seat.getRate(), 0.001f);

        // Broken JSON is logged, not thrown: nothing is read.
        assertEquals(0, ResponseParser.parseSeatInfo(lines("[0,1,\"a\",777")).getHallId());
    }

    @Test
    public void caseInfoLayoutFollowsLineCountAndGameMode() {
        GameMode.setMode(GameMode.Type.SLOT);
        // Slot layout: the case id is trimmed of spaces, "10,20,30,-40" yields two graph points,
        // one per pair, and the last lines fill the bonus and chain counts.
        CaseInfoDto slot = ResponseParser.parseCaseInfo(lines("00", "777", " 7001 ", "6", "150", "", "98765",
                "{\"save\":1}", "10,20,30,-40", "50", "1200", "3", "4", "5", "9"));
        assertEquals(7001, slot.getCaseId());
        assertEquals(5, slot.getSpec());
        assertEquals(98765L, slot.getDollar());
        assertEquals("{\"save\":1}", slot.getCaseData());
        assertEquals(2, slot.getSlumpData().getGraphPoints().size());
        assertEquals(3, slot.getMyBigBonusCount());
        assertEquals(9, slot.getChainCount());

        GameMode.setMode(GameMode.Type.PACHINKO);
        // The same seventeen-line shape in pachinko mode puts kakuhen bonus, step and place at
        // positions the slot layout does not use.
        CaseInfoDto pachinko = ResponseParser.parseCaseInfo(lines("00", "1", "2", "1", "0", "", "0", "", "",
                "0", "0", "3", "4", "0", "5", "6", "7"));
        assertEquals(3, pachinko.getMyKakuhenBonus());
        assertEquals(5, pachinko.getStep());
        assertEquals(7, pachinko.getPlace());
        // Resets the global mode so later tests don't inherit pachinko.
        GameMode.setMode(GameMode.Type.UNDEFINE);
    }

    @Test
    public void regularUseItemAndBuyReplies() throws Exception {
        // The last line "1" marks the cheat as finished; the parameter text is kept unchanged.
        RegularRequestDto regular = ResponseParser.parseStatus(lines("00", "x", "news", "1,30,0",
                "2026/01/02 03:04:05", "1"));
        assertEquals("news", regular.getNews());
        assertEquals("1,30,0", regular.getCheatParameter());
        assertTrue(regular.isCheatFinished());

        CheatDto use = ResponseParser.parseModelInfo(lines("00", "2026/01/02 03:19:05", "2,20,0"));
        // SimpleDateFormat uses the JVM's default time zone, so this check expects the parser to
        // read the timestamp in that same zone.
        long expected = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss", Locale.JAPAN).parse("2026/01/02 03:19:05").getTime();
        assertEquals(expected, use.getTimestamp());
        assertEquals("2,20,0", use.getText());

        PlayStatusDto buy = ResponseParser.parseCounter(lines("00", "1", "8500", "50"));
        assertEquals(8500L, buy.getTime());
        assertEquals(50, buy.getLevel());
    }

    @Test
    public void errorRepliesGiveTheirActions() {
        // A first line "00" and a JSON array starting with 0 both mean success; code 20 means an
        // error.
        assertFalse(ErrorInfo.isError(lines("00")));
        assertFalse(ErrorInfo.isError(lines("[0,[]]")));
        assertTrue(ErrorInfo.isError(lines("20", "残高不足", "モバドルが不足しています。")));

        ErrorInfo server = new ErrorInfo(new String[] {"20", "残高不足", "モバドルが不足しています。"});
        assertEquals("残高不足", server.getTitle());
        assertEquals(Arrays.asList(ErrorAction.StartTown), server.getActions().getActions());

        // Code 52 takes its title from a built-in table, ignoring the given title, and offers
        // three actions.
        ErrorInfo builtIn = new ErrorInfo(new String[] {"52", "x", "y"});
        assertEquals("通信障害エラー", builtIn.getTitle());
        assertEquals(Arrays.asList(ErrorAction.StartTown, ErrorAction.ShutDown, ErrorAction.retry),
                builtIn.getActions().getActions());
        assertEquals(3, builtIn.getActions().getCount());

        // The whole error as a JSON array on one line reads the same as three separate lines.
        ErrorInfo array = new ErrorInfo(new String[] {"[\"20\",\"残高不足\",\"モバドルが不足しています。\"]"});
        assertEquals("残高不足", array.getTitle());
        assertEquals(Arrays.asList(ErrorAction.StartTown), array.getActions().getActions());

        // An unknown code keeps the given title and falls back to a single shut-down action, even
        // without a message line.
        ErrorInfo unknown = new ErrorInfo(new String[] {"77", "only a title"});
        assertEquals("only a title", unknown.getTitle());
        assertEquals(Arrays.asList(ErrorAction.ShutDown), unknown.getActions().getActions());
    }
}
