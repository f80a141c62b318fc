/*
 * Holds one saved play state (counters, bonus history, slot bytes, a state string and a spin
 * count). It converts that state to and from a five-element JSON array of four strings and an int.
 * Each part has a matching encode and parse helper built on underscore-joined fields or
 * SnwSaveCodec. toJson writes the parts in the order the string constructor reads them. The
 * helpers swallow their own exceptions and fall back to empty or zero values, so a damaged part
 * yields defaults rather than failing the whole conversion.
 */
package jp.co.galvavik.m777.snw.save;

import com.google.common.base.Joiner;
import com.google.common.base.Splitter;
import com.google.common.collect.Lists;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import jp.co.galvavik.m777.history.BonusHistory;
import jp.co.galvavik.m777.snw.data.SnwLog;
import jp.co.galvavik.m777.snw.data.SnwSaveCodec;
import jp.co.galvavik.m777.util.AppLauncher;

import org.json.JSONArray;
import org.json.JSONException;

public class CaseData
{
	public CaseData(String input)
	throws JSONException
	{
		// Throws JSONException if the input is not a JSON array or lacks an element at indexes 0
		// to 4; a bad value inside a present string element falls back to its default instead.
		JSONArray array = new JSONArray(input);
		this.slotState = parseSlotState(array.getString(0));
		this.history = parseHistory(array.getString(1));
		this.slotData = parseSlotData(array.getString(2));
		this.stateData = decodeStateData(array.getString(3));
		this.spinCount = array.getInt(4);
	}

	public CaseData(CountData slotState, List<BonusHistory> history, byte[] slotData, String stateData, int spinCount)
	{
		this.slotState = slotState;
		this.history = history;
		this.slotData = slotData;
		this.stateData = stateData;
		this.spinCount = spinCount;
	}

	private final byte[] slotData;
	private final String stateData;
	private final List<BonusHistory> history;
	private final CountData slotState;
	private final int spinCount;

	/**
	 * Each entry contributes game count, acquired ball count and image name, in that order.
	 * Entries (10, 300, a) and (25, 120, b) become 10_300_a_25_120_b.
	 */
	private String encodeHistory(List<BonusHistory> history) {
		try {
			List<String> items = new ArrayList<String>();
			if ((history == null) || (history.size() == 0)) {
				return "";
			}
			for (BonusHistory entry : this.history) {
				items.add(entry.getGameCount() + "");
				items.add(entry.getAcquiredBall() + "");
				items.add(entry.getBonusImageName() + "");
			}
			return Joiner.on("_").join(items);
		}
		catch (Exception e) {
		}
		return "";
	}

	private String encodeSlotState(CountData state) {
		List<Integer> items = new ArrayList<Integer>();
		items.add(Integer.valueOf(state.getTotalGameCount()));
		items.add(Integer.valueOf(state.getBigBonusCount()));
		items.add(Integer.valueOf(state.getRegularBonusCount()));
		items.add(Integer.valueOf(state.getCurrentGameCount()));
		items.add(Integer.valueOf(state.getMedalCount()));
		items.add(Integer.valueOf(state.getMaxMedalCount()));
		items.add(Integer.valueOf(state.getInMedalCount()));
		items.add(Integer.valueOf(state.getOutMedalCount()));
		return Joiner.on("_").join(items);
	}

	/**
	 * The bytes go through restoreBytes before encodeBytes; any failure in either step puts an
	 * empty string into the array.
	 */
	private String compressSlotData(byte[] data)
	{
		try {
			data = SnwSaveCodec.restoreBytes(data);
			SnwLog.log("SnwCaseData::createSlotDataString#圧縮前台データ(slot)：");
			SnwLog.log(Arrays.toString(data));
			String result = SnwSaveCodec.encodeBytes(data);
			SnwLog.log("SnwCaseData::createSlotDataString#圧縮後データ(slot)");
			SnwLog.log(result);
			SnwLog.log(result.length() + " bytes");
			return result;
		}
		catch (Exception e) {
		}
		return "";
	}

	private List<BonusHistory> parseHistory(String source) {
		try {
			List<String> items = Lists.newArrayList(Splitter.on("_").split(source));
			List<BonusHistory> result = Lists.newArrayList();
			// Splitting an empty string gives one empty item, so an empty history comes back as an
			// empty list; any item count not divisible by three does too.
			if ((items.size() == 0) || (items.size() % 3 != 0)) {
				return result;
			}
			int count = items.size() / 3;
			for (int i = 0; i < count; i++) {
				int gameCount = Integer.parseInt(items.get(i * 3));
				int acquiredBall = Integer.parseInt(items.get(i * 3 + 1));
				String bonusImageName = items.get(i * 3 + 2);
				BonusHistory bonusHistory = new BonusHistory(gameCount, acquiredBall, bonusImageName);
				result.add(bonusHistory);
			}
			return result;
		}
		catch (Exception localException) {
		}
		return Lists.newArrayList();
	}

	/**
	 * If any of the eight fields is missing or non-numeric, the catch below returns a CountData
	 * with every value 0.
	 */
	private CountData parseSlotState(String data) {
		try {
			List<String> items = Lists.newArrayList(Splitter.on("_").split(data));
			// fields in encodeSlotState's order, handed on in the constructor's order
			return new CountData(
					Integer.parseInt(items.get(0)), Integer.parseInt(items
							.get(3)), Integer.parseInt(items.get(1)),
					Integer.parseInt(items.get(2)), Integer.parseInt(items
							.get(5)), Integer.parseInt(items.get(4)),
					Integer.parseInt(items.get(6)), Integer.parseInt(items
							.get(7)));
		}
		catch (Exception localException) {
		}
		return new CountData(0, 0, 0, 0, 0, 0, 0, 0);
	}

	private byte[] parseSlotData(String data)
	{
		try {
			byte[] decoded = SnwSaveCodec.decodeSaveData(data);
			SnwLog.log("展開後台データ(slot)：");
			SnwLog.log(Arrays.toString(decoded));
			return decoded;
		}
		catch (Exception e) {
		}
		return new byte[0];
	}

	private String decodeStateData(String data)
	{
		try {
			String decodedState = SnwSaveCodec.easyDecode(data);
			// drop the trailing separator appended when encoding
			decodedState = decodedState.substring(0, decodedState.length() - 1);
			SnwLog.log("展開後台データ(state)：" + decodedState);
			return decodedState;
		}
		catch (Exception localException) {
		}
		return "";
	}

	private String encodeStateData(String data)
	{
		try {
			SnwLog.log("圧縮前台データ(state)：" + data);
			// A state of a,b is stored as a,b with a trailing comma, so a round trip through
			// decodeStateData gives back the original string.
			String result = SnwSaveCodec.easyEncode(data + ",");
			SnwLog.log("圧縮後データ(state)：" + result);
			return result;
		}
		catch (Exception localException) {
		}
		return "";
	}

	public int getSpinCount() {
		return this.spinCount;
	}

	public CountData getSlotState()
	{
		return this.slotState;
	}

	public List<BonusHistory> getHistory()
	{
		return this.history;
	}

	public byte[] getSlotData()
	{
		return this.slotData;
	}

	public String getStateData()
	{
		return this.stateData;
	}

	/**
	 * A failure returns an empty string rather than a partial array; the stack trace prints only
	 * in debuggable builds.
	 */
	public String toJson()
	{
		JSONArray array = new JSONArray();
		try {
			array.put(encodeSlotState(this.slotState));
			array.put(encodeHistory(this.history));
			array.put(compressSlotData(this.slotData));
			array.put(encodeStateData(this.stateData));
			array.put(this.spinCount);
		}
		catch (Exception e) {
			if (AppLauncher.isDebuggable()) {
				e.printStackTrace();
			}
			return "";
		}
		return array.toString();
	}
}
