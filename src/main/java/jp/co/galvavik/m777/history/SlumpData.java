/*
 * Holds the balance-graph history as an ordered list of (spin count, balls) points. It also
 * converts that list to and from a flat comma-separated string, so it can be stored as text.
 * serialize writes every point as "roll,medal,". deserialize splits the string, parses the values
 * as pairs and appends them to the current list.
 */
package jp.co.galvavik.m777.history;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class SlumpData implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * 収支グラフの点のリスト.
     */
    private final List<GraphPoint> mMyGraphInfoList;

    public SlumpData() {
        mMyGraphInfoList = new ArrayList<GraphPoint>();
    }

    /**
     * Returns the internal list itself, so changes made by a caller change this object.
     */
    public List<GraphPoint> getGraphPoints() {
        return mMyGraphInfoList;
    }


    public void addGraphPoint(final GraphPoint graphPoint) {
        mMyGraphInfoList.add(graphPoint);
    }

    /**
     * Points (10,-50) and (20,30) become "10,-50,20,30,". There is a trailing comma, and an empty
     * list gives "".
     */
    public String serialize() {
        StringBuilder sb = new StringBuilder();
        for (GraphPoint graphPoint : mMyGraphInfoList) {
            sb.append(graphPoint.mRollCount + "," +
                    graphPoint.mMedalCount + ",");
        }
        return sb.toString();
    }

    /**
     * Appends to the existing points rather than replacing them; null or empty input changes
     * nothing.
     */
    public void deserialize(String data) {
        if ("".equals(data) || data == null) {
            return;
        }
        int[] graphPoints = parseInts(data);
        // Values are read two at a time as (roll, medal). An odd count throws
        // ArrayIndexOutOfBoundsException on the last pair.
        for (int i = 0; i < graphPoints.length; i += 2) {
            mMyGraphInfoList.add(new GraphPoint(graphPoints[i], graphPoints[i+1]));
        }
    }

    int[] parseInts(String data) {
        // split drops trailing empty strings, so serialize's trailing comma adds no extra value.
        // An empty field in the middle becomes 0, and a non-numeric one throws
        // NumberFormatException.
        String[] graphPoints = data.split(",");
        int[] graphPointsIntValues = new int[graphPoints.length];
        for (int i = 0; i < graphPoints.length; i++) {
            graphPointsIntValues[i] = "".equals(graphPoints[i]) || graphPoints[i] == null ? 0 : Integer.parseInt(graphPoints[i]);
        }
        return graphPointsIntValues;
    }

    public static class GraphPoint implements Serializable {
        private static final long serialVersionUID = 1L;

        /** 回転数 */
        private final int mRollCount;

        /** 獲得した玉数 */
        private final int mMedalCount;

        public GraphPoint(final int rollCount, final int medalCount) {
            mRollCount = rollCount;
            mMedalCount = medalCount;
        }

        public int getMedalCount() {
            return mMedalCount;
        }
        public int getRollCount() {
            return mRollCount;
        }

        @Override
        public boolean equals(final Object obj) {
            if (obj == null) {
                return false;
            }

            if (obj == this) {
                return true;
            }

            // Requires the exact class, so subclasses never compare equal.
            if (obj.getClass() != GraphPoint.class) {
                return false;
            }

            if (!(obj instanceof GraphPoint)) {
                return false;
            }

            GraphPoint graphPoint = (GraphPoint)obj;

            return mRollCount == graphPoint.mRollCount &&
                    mMedalCount == graphPoint.mMedalCount;
        }

        @Override
        public int hashCode() {
            // Combines medal count, then roll count, with the usual 31 multiplier, so equal points
            // hash the same.
            int hash = 1;
            hash = 31 * hash +
                    (null == Integer.valueOf(mMedalCount) ? 0 : Integer.valueOf(mMedalCount).hashCode());
            hash = 31 * hash +
                    (null == Integer.valueOf(mRollCount) ? 0 : Integer.valueOf(mRollCount).hashCode());
            return hash;
        }

        @Override
        public String toString() {
            return mRollCount + "," + mMedalCount;
        }
    }
}
