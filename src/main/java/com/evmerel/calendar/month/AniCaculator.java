/*
 * Computes per-frame layout for a month-grid transition. The constructor picks a selected key and
 * chooses one of the two grid maps as the base. For each base key it records an AniDelta of
 * differences and a starting environment. animate then writes start + delta × progress into each
 * base grid's environment, together with time-based part fades taken from the AnimateConfig. Only
 * the base map's grids are returned to the view and updated, and their environment objects are
 * changed in place; reset clears everything, including the base map the caller passed in.
 */
package com.evmerel.calendar.month;

import android.view.animation.PathInterpolator;

import app.util.CalLog;
import com.evmerel.calendar.Utils;
import com.evmerel.calendar.box.BoxExternalEnvironment;
import com.evmerel.calendar.box.BoxPainter;
import com.evmerel.calendar.box.SubtitlePainter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class AniCaculator {

    public enum AlphaVariationWay {
        FadeAway,
        GraduallyAppear,
        KeepHide,
        KeepShow
    }

    public enum AniVariationWay {
        YearToMonth,
        MonthToYear,
        YearKeep,
        MonthKeep,
        MonthToGrid,
        GridToMonth
    }

    /**
     * Per-key differences between the two grid states, plus offsetDelta, which setInitialOffset
     * fills separately. applyAnimate scales these by progress, while applyTo adds or subtracts
     * them whole.
     */
    private static class AniDelta {
        public int rowDelta;
        public int columnDelta;
        public int weekDelta;
        float xDelta;
        float yDelta;
        int sizeDelta;
        int paddingBottomDelta;

        float widthDelta;
        float heightDelta;
        float rightDelta;
        float bottomDelta;
        float radiusDelta;
        float strokeDelta;

        float scaleXDelta;
        float scaleYDelta;

        int offsetDelta;
        float dayAlphaDelta;

        float dotXDelta;
        float dotYDelta;
        float dotRadiusDelta;
        float centerXDelta;
        float centerYDelta;
        float rotationDelta;
        float lineXDelta;
        float lineYDelta;
        float lineWidthDelta;
        float colorDelta;
        float textXDelta;
        float textYDelta;

        float gridXDelta;
        float gridYDelta;
        float gridWidthDelta;
        float gridHeightDelta;
        float yearDelta;
        int alphaDelta;

        float extraXDelta;
        float extraYDelta;
        boolean keepCurrent;

        int paddingLeftDelta, paddingRightDelta;

        /**
         * When both grids are null nothing is recorded, leaving every field at its Java default of
         * zero and keepCurrent false.
         */
        void computeFrom(MonthBoxGrid from, MonthBoxGrid to) {
            if (from == null && to == null) {
                return;
            }

            // With both grids present, each delta is the second argument's value minus the
            // first's.
            if (!(from == null || to == null)) {
                final BoxExternalEnvironment toEnv = to.getEnvironment();
                final BoxExternalEnvironment fromEnv = from.getEnvironment();
                xDelta = toEnv.cellWidth - fromEnv.cellWidth;
                yDelta = toEnv.cellHeight - fromEnv.cellHeight;
                sizeDelta = toEnv.size - fromEnv.size;
                paddingBottomDelta = toEnv.paddingBottom - fromEnv.paddingBottom;
                widthDelta = toEnv.originX - fromEnv.originX;
                heightDelta = toEnv.originY - fromEnv.originY;
                rightDelta = toEnv.rectRight - fromEnv.rectRight;
                bottomDelta = toEnv.rectBottom - fromEnv.rectBottom;
                radiusDelta = toEnv.endX - fromEnv.endX;
                strokeDelta = toEnv.startY - fromEnv.startY;
                scaleXDelta = toEnv.scaleX - fromEnv.scaleX;
                scaleYDelta = toEnv.scaleY - fromEnv.scaleY;
                dayAlphaDelta = toEnv.dayAlpha - fromEnv.dayAlpha;
                dotXDelta = toEnv.dotX - fromEnv.dotX;
                dotYDelta = toEnv.dotY - fromEnv.dotY;
                dotRadiusDelta = toEnv.dotRadius - fromEnv.dotRadius;
                lineXDelta = toEnv.lineX - fromEnv.lineX;
                lineYDelta = toEnv.lineY - fromEnv.lineY;
                lineWidthDelta = toEnv.strokeWidth - fromEnv.strokeWidth;
                colorDelta = toEnv.color - fromEnv.color;
                textXDelta = toEnv.textX - fromEnv.textX;
                textYDelta = toEnv.textY - fromEnv.textY;
                centerXDelta = toEnv.centerX - fromEnv.centerX;
                centerYDelta = toEnv.centerY - fromEnv.centerY;
                rotationDelta = toEnv.rotation - fromEnv.rotation;
                rowDelta = toEnv.row - fromEnv.row;
                columnDelta = toEnv.column - fromEnv.column;
                weekDelta = toEnv.week - fromEnv.week;
                gridXDelta = toEnv.gridX - fromEnv.gridX;
                gridYDelta = toEnv.gridY - fromEnv.gridY;
                gridWidthDelta = toEnv.finalGridWidth - fromEnv.finalGridWidth;
                gridHeightDelta = toEnv.finalGridHeight - fromEnv.finalGridHeight;
                alphaDelta = toEnv.alpha - fromEnv.alpha;
                yearDelta = toEnv.yearOffset - fromEnv.yearOffset;
                extraXDelta = toEnv.extraPaddingX - fromEnv.extraPaddingX;
                extraYDelta = toEnv.extraPaddingY - fromEnv.extraPaddingY;
                keepCurrent = toEnv.keepCurrent;
                paddingLeftDelta = toEnv.paddingLeft - fromEnv.paddingLeft;
                paddingRightDelta = toEnv.paddingRight - fromEnv.paddingRight;

            } else {
                // all zero by default value
                xDelta = 0;
                yDelta = 0;
                sizeDelta = 0;
                paddingBottomDelta = 0;
                widthDelta = 0;
                heightDelta = 0;
                rightDelta = 0;
                bottomDelta = 0;
                radiusDelta = 0;
                strokeDelta = 0;
                scaleXDelta = 0;
                scaleYDelta = 0;
                dayAlphaDelta = 0;
                centerXDelta = 0;
                centerYDelta = 0;
                rotationDelta = 0;
                dotXDelta = 0;
                dotYDelta = 0;
                dotRadiusDelta = 0;
                lineXDelta = 0;
                lineYDelta = 0;
                lineWidthDelta = 0;
                colorDelta = 0;
                textXDelta = 0;
                textYDelta = 0;
                gridXDelta = 0;
                gridYDelta = 0;
                gridWidthDelta = 0;
                gridHeightDelta = 0;
                yearDelta = 0;
                extraXDelta = 0;
                extraYDelta = 0;
                keepCurrent = true;
                paddingLeftDelta = 0;
                paddingRightDelta = 0;

                // With one side missing there is nothing to interpolate, but the row, column and
                // week deltas take the present grid's absolute values instead of a difference. For
                // example, when the base is the from map, copyEnvironment's subtraction brings the
                // start row, column and week to zero, and setInitialOffset reads these values for
                // one-sided keys.
                BoxExternalEnvironment env;
                if (from == null) {
                    env = to.getEnvironment();
                } else {
                    env = from.getEnvironment();
                }
                rowDelta = env.row;
                columnDelta = env.column;
                weekDelta = env.week;
            }
        }

        /**
         * Adds the whole delta (forward) or subtracts it (backward) in one step. offsetDelta is
         * still zero when copyEnvironment calls this, since setInitialOffset sets it afterwards.
         */
        void applyTo(BoxExternalEnvironment state, boolean forward) {
            final int sign = forward ? 1 : -1;
            state.cellWidth += sign * xDelta;
            state.cellHeight += sign * yDelta;
            state.size += sign * sizeDelta;
            state.paddingBottom += sign * paddingBottomDelta;
            state.originX += sign * widthDelta;
            state.originY += sign * heightDelta;
            state.rectRight += sign * rightDelta;
            state.rectBottom += sign * bottomDelta;
            state.endX += sign * radiusDelta;
            state.startY += sign * strokeDelta;
            state.scaleX += sign * scaleXDelta;
            state.scaleY += sign * scaleYDelta;
            state.dayAlpha += sign * dayAlphaDelta;
            state.dotX += sign * dotXDelta;
            state.dotY += sign * dotYDelta;
            state.dotRadius += sign * dotRadiusDelta;
            state.lineX += sign * lineXDelta;
            state.lineY += sign * lineYDelta;
            state.strokeWidth += sign * lineWidthDelta;
            state.color += sign * colorDelta;
            state.textX += sign * textXDelta;
            state.textY += sign * textYDelta;
            state.centerX += sign * centerXDelta;
            state.centerY += sign * centerYDelta;
            state.rotation += sign * rotationDelta;
            state.anchorOffset += sign * offsetDelta;
            state.row += sign * rowDelta;
            state.column += sign * columnDelta;
            state.week += sign * weekDelta;
            state.gridX += sign * gridXDelta;
            state.gridY += sign * gridYDelta;
            state.gridWidth += sign * gridWidthDelta;
            state.gridHeight += sign * gridHeightDelta;
            state.alpha += sign * alphaDelta;
            state.yearOffset += sign * yearDelta;
            state.extraPaddingX += sign * extraXDelta;
            state.extraPaddingY += sign * extraYDelta;
        }
    }

    /**
     * Starting environment per key, fixed after construction; every frame interpolates from it,
     * never from the previous frame.
     */
    private final HashMap<Integer, BoxExternalEnvironment> targetEnvs;
    /**
     * Delta per key, with the same keys as targetEnvs; shiftPaddingTop adjusts offsetDelta here.
     */
    private final HashMap<Integer, AniDelta> items;
    /**
     * The chosen base map itself, not a copy, so clearing it in reset empties the caller's map
     * too.
     */
    private final HashMap<Integer, MonthBoxGrid> envMap;
    private final AniBoxMonthView.AnimateConfig config;
    private PathInterpolator interpolator;

    AniCaculator(
            HashMap from,
            HashMap to,
            AniBoxMonthView.AnimateConfig liveItemConfig) {
        items = new HashMap<>();
        targetEnvs = new HashMap<>();
        config = liveItemConfig;
        // The selected key always comes from the from map, even when the to map becomes the base.
        int selectKey = selectKey(from);

        // In a year-to-month transition with weather fading in, weather stays hidden unless the
        // selected from grid reports isFitting. The change is written into the caller's config
        // object, so it persists after this animation.
        boolean needFade = liveItemConfig.mainAniWay == AniVariationWay.YearToMonth
                && liveItemConfig.weatherWay == AlphaVariationWay.GraduallyAppear;
        if (needFade) {
            boolean isFitting = ((MonthBoxGrid) from.get(selectKey)).isFitting();

            if (!isFitting){
                liveItemConfig.weatherWay = AlphaVariationWay.KeepHide;
            }
        }

        HashMap<Integer, MonthBoxGrid> baseMap;
        baseMap = chooseBaseMap(from, to, selectKey);
        // Used only to tell setInitialOffset whether a key exists on both sides.
        HashMap otherMap = baseMap == from ? to : from;

        interpolator = Utils.createEaseInOutInterpolator();

        envMap = baseMap;
        for (Map.Entry<Integer, MonthBoxGrid> entry : envMap.entrySet()) {
            Integer key = entry.getKey();
            MonthBoxGrid anchor = entry.getValue();
            AniDelta item = new AniDelta();
            // Arguments go in as (to, from), so each delta is the from-map value minus the to-map
            // value.
            item.computeFrom((MonthBoxGrid) to.get(key), (MonthBoxGrid) from.get(key));

            final BoxExternalEnvironment fromEnv = anchor.getEnvironment();
            // With the from map as base, the delta is subtracted once so the start matches the
            // to-map values; with the to map as base, its values already are the start. Either
            // way, for keys present in both maps, progress 0 yields the to-map state and progress
            // 1 the from-map state.
            final BoxExternalEnvironment targetEnv = copyEnvironment(fromEnv, item, envMap == from);

            // Must follow copyEnvironment, because it overwrites the anchorOffset that was just
            // copied.
            setInitialOffset(targetEnv, item, key == selectKey, key < selectKey, otherMap.containsKey(key),
                    envMap == to);
            // Runs frame zero at once, writing the start state into the grid's own environment
            // before any animate call.
            applyAnimate(0, 0, anchor, fromEnv, targetEnv, item);
            items.put(key, item);
            targetEnvs.put(key, targetEnv);
        }
    }

    /**
     * Sets the start anchorOffset and its change per unit of progress, based on position relative
     * to the selected key. The selected key and keys present in both maps start at minus their
     * column and move by minus the column delta; for example, column 3 and columnDelta 1 give -3
     * at the start and round(-3.5) = -3 at progress 0.5. One-sided keys before the selection use
     * the row delta, and later ones use the week delta. With the to map as base the offset runs
     * from -columnDelta to rowDelta - columnDelta (or weekDelta - columnDelta); with the from map
     * as base it runs the reverse way.
     */
    private void setInitialOffset(BoxExternalEnvironment targetEnv, AniDelta item, boolean selected, boolean before,
            boolean inOtherMap, boolean fromToLarge) {
        if (selected) {
            targetEnv.anchorOffset = -targetEnv.column;
            item.offsetDelta = -item.columnDelta;
        } else if (inOtherMap) {
            targetEnv.anchorOffset = -targetEnv.column;
            item.offsetDelta = -item.columnDelta;
        } else if (before) {
            if (fromToLarge) {
                targetEnv.anchorOffset = -item.columnDelta;
                item.offsetDelta = item.rowDelta;
            } else {
                targetEnv.anchorOffset = item.rowDelta - item.columnDelta;
                item.offsetDelta = -item.rowDelta;
            }
        } else {
            if (fromToLarge) {
                targetEnv.anchorOffset = -item.columnDelta;
                item.offsetDelta = item.weekDelta;
            } else {
                targetEnv.anchorOffset = -item.columnDelta + item.weekDelta;
                item.offsetDelta = -item.weekDelta;
            }
        }
    }

    /**
     * FadeAway drops linearly from 1 to 0 over the first 150 ms, so 75 ms gives 0.5.
     * GraduallyAppear stays 0 through 450 ms, then eases up to 1 by 600 ms through the shared
     * interpolator; 525 ms gives the curve's value at 0.5. KeepHide and KeepShow ignore time.
     */
    private float alphaAt(long playTimeUintMs, AlphaVariationWay way) {
        switch (way) {
            default:
            case FadeAway:
                if (playTimeUintMs >= 150) {
                    return 0f;
                }
                if (playTimeUintMs <= 0) {
                    return 1f;
                }
                return (150 - playTimeUintMs) * 1f / 150;
            case KeepHide:
                return 0f;
            case KeepShow:
                return 1f;
            case GraduallyAppear:
                if (playTimeUintMs <= 450) {
                    return 0;
                }

                if (playTimeUintMs >= 600) {
                    return 1f;
                }

                return interpolator.getInterpolation((playTimeUintMs - 450) * 1f / 150);
        }
    }

    /**
     * Copies field by field into a fresh object, so the start state stays independent of the
     * grid's own environment, which applyAnimate overwrites every frame.
     */
    private BoxExternalEnvironment copyEnvironment(BoxExternalEnvironment fromEnv, AniDelta item, boolean startFromEnv) {
        final BoxExternalEnvironment targetEnv = new BoxExternalEnvironment();
        targetEnv.cellHeight = fromEnv.cellHeight;
        targetEnv.cellWidth = fromEnv.cellWidth;
        targetEnv.originX = fromEnv.originX;
        targetEnv.originY = fromEnv.originY;
        targetEnv.rectRight = fromEnv.rectRight;
        targetEnv.rectBottom = fromEnv.rectBottom;
        targetEnv.endX = fromEnv.endX;
        targetEnv.startY = fromEnv.startY;
        targetEnv.scaleX = fromEnv.scaleX;
        targetEnv.scaleY = fromEnv.scaleY;
        targetEnv.dayAlpha = fromEnv.dayAlpha;
        targetEnv.centerX = fromEnv.centerX;
        targetEnv.centerY = fromEnv.centerY;
        targetEnv.rotation = fromEnv.rotation;
        targetEnv.size = fromEnv.size;
        targetEnv.paddingBottom = fromEnv.paddingBottom;
        targetEnv.anchorOffset = fromEnv.anchorOffset;
        targetEnv.row = fromEnv.row;
        targetEnv.column = fromEnv.column;
        targetEnv.week = fromEnv.week;
        targetEnv.dotX = fromEnv.dotX;
        targetEnv.dotY = fromEnv.dotY;
        targetEnv.lineX = fromEnv.lineX;

        targetEnv.dotRadius = fromEnv.dotRadius;
        targetEnv.lineY = fromEnv.lineY;
        targetEnv.strokeWidth = fromEnv.strokeWidth;
        targetEnv.color = fromEnv.color;
        targetEnv.textX = fromEnv.textX;
        targetEnv.textY = fromEnv.textY;
        targetEnv.gridX = fromEnv.gridX;
        targetEnv.gridY = fromEnv.gridY;
        targetEnv.alpha = fromEnv.alpha;
        targetEnv.yearOffset = fromEnv.yearOffset;
        targetEnv.extraPaddingX = fromEnv.extraPaddingX;
        targetEnv.extraPaddingY = fromEnv.extraPaddingY;
        targetEnv.keepCurrent = fromEnv.keepCurrent;
        targetEnv.paddingLeft = fromEnv.paddingLeft;
        targetEnv.paddingRight = fromEnv.paddingRight;

        if (startFromEnv) {
            item.applyTo(targetEnv, false);
        }
        return targetEnv;
    }

    /**
     * Walks keys in ascending order, starting with the smallest. A later key whose column is 0
     * wins at once; otherwise the test below decides. Example: keys 0, 1, 2 with columns 2, -3, -1
     * keep 0 at key 1 (3 is not below 2), then pick 2 (1 is below 2). An empty map logs an error
     * and yields 0.
     */
    private int selectKey(HashMap<Integer, MonthBoxGrid> from) {
        Set<Integer> keys = from.keySet();
        List<Integer> weekKeys = new ArrayList<Integer>(keys);
        // Sorting makes the choice independent of HashMap iteration order.
        Collections.sort(weekKeys);
        Integer selectKey = null;
        for (Integer key : weekKeys) {
            if (selectKey == null) {
                selectKey = key;
                continue;
            }
            final BoxExternalEnvironment fromEnv = from.get(key).getEnvironment();
            final BoxExternalEnvironment selectedFromEnv = from.get(selectKey).getEnvironment();
            int fromRow = fromEnv.column;

            if (fromRow == 0) {
                selectKey = key;
                break;
            }
            // only a negative value closer to zero replaces the current choice
            if (fromRow >= 0 || Math.abs(fromRow) >= Math.abs(selectedFromEnv.column)) {
                continue;
            }
            selectKey = key;
        }

        if (selectKey == null) {
            CalLog.error("AniCaculator", "null selectKey");
            selectKey = 0;
        }
        return selectKey;
    }

    /**
     * Maps progress to the 0..1 scale of the main motion. Growing ways reach 1 at progress 0.8 and
     * hold there, so 0.4 gives 0.5; shrinking ways mirror that down to 0; the keep ways stay fixed
     * at 0 or 1.
     */
    private float aniScale(float progress, AniVariationWay way) {
        switch (way) {
            case YearToMonth:
            case GridToMonth:
                return Math.min(progress / 0.8f, 1f);
            case MonthToYear:
            case MonthToGrid:
                return Math.max(1f - progress / 0.8f, 0f);
            case YearKeep:
                return 0f;
            case MonthKeep:
            default:
                return 1f;
        }
    }

    /**
     * Picks the map with more grids. On a tie, a selected grid missing from one side decides for
     * the other side. Otherwise the from map wins only if its selected grid has strictly more
     * active boxes, so equal counts go to the to map.
     */
    private HashMap<Integer, MonthBoxGrid> chooseBaseMap(HashMap<Integer, MonthBoxGrid> from,
            HashMap<Integer, MonthBoxGrid> to,
            int selectKey) {
        if (from.size() > to.size()) {
            return from;
        } else if (from.size() == to.size()) {
            int countFrom = 0;
            int countTo = 0;
            final MonthBoxGrid selectFrom = from.get(selectKey);
            final MonthBoxGrid selectTo = to.get(selectKey);
            if (selectFrom == null) {
                return to;
            }
            if (selectTo == null) {
                return from;
            }
            countFrom = selectFrom.countActiveBoxes();
            countTo = selectTo.countActiveBoxes();
            if (countFrom > countTo) {
                return from;
            }
        }
        return to;
    }

    /**
     * Each geometric field gets start + delta × progress, so a frame depends only on its progress
     * and not on earlier frames, while the part fades follow playTimeUnitMs instead. A null start
     * or environment skips the frame.
     */
    private void applyAnimate(float progress, long playTimeUnitMs, MonthBoxGrid anchor, BoxExternalEnvironment env,
            BoxExternalEnvironment targetEnv, AniDelta item) {
        if (targetEnv == null || env == null) {
            return;
        }

        env.cellHeight = targetEnv.cellHeight + item.yDelta * progress;
        env.cellWidth = targetEnv.cellWidth + item.xDelta * progress;
        env.originX = targetEnv.originX + item.widthDelta * progress;
        env.originY = targetEnv.originY + item.heightDelta * progress;
        env.rectRight = targetEnv.rectRight + item.rightDelta * progress;
        env.rectBottom = targetEnv.rectBottom + item.bottomDelta * progress;
        env.endX = targetEnv.endX + item.radiusDelta * progress;
        env.gridX = targetEnv.gridX + item.gridXDelta * progress;
        env.gridY = targetEnv.gridY + item.gridYDelta * progress;
        env.startY = targetEnv.startY + item.strokeDelta * progress;
        env.scaleX = targetEnv.scaleX + item.scaleXDelta * progress;
        env.scaleY = targetEnv.scaleY + item.scaleYDelta * progress;
        env.dayAlpha = targetEnv.dayAlpha + item.dayAlphaDelta * progress;
        env.dotX = targetEnv.dotX + item.dotXDelta * progress;
        env.dotY = targetEnv.dotY + item.dotYDelta * progress;
        env.lineX = targetEnv.lineX + item.lineXDelta * progress;
        env.dotRadius = targetEnv.dotRadius + item.dotRadiusDelta * progress;
        env.lineY = targetEnv.lineY + item.lineYDelta * progress;
        env.strokeWidth = targetEnv.strokeWidth + item.lineWidthDelta * progress;
        env.color = targetEnv.color + item.colorDelta * progress;
        env.textX = targetEnv.textX + item.textXDelta * progress;
        env.textY = targetEnv.textY + item.textYDelta * progress;
        env.centerX = targetEnv.centerX + item.centerXDelta * progress;
        env.centerY = targetEnv.centerY + item.centerYDelta * progress;
        env.rotation = targetEnv.rotation + item.rotationDelta * progress;
        // Integer fields are rounded after interpolation.
        env.anchorOffset = Math.round(targetEnv.anchorOffset + item.offsetDelta * progress);
        env.paddingBottom = Math.round(targetEnv.paddingBottom + item.paddingBottomDelta * progress);
        // size also adds the paddingBottom just computed; for example, start size 40, sizeDelta
        // 10, progress 0.5 and paddingBottom 4 give round(40 + 5 + 4) = 49.
        env.size = Math.round(targetEnv.size + item.sizeDelta * progress + env.paddingBottom);
        env.gridWidth = targetEnv.gridWidth + item.gridWidthDelta * progress;
        env.gridHeight = targetEnv.gridHeight + item.gridHeightDelta * progress;

        // A fully opaque start completes its alpha change within 300 ms, so 150 ms gives half of
        // alphaDelta. Any other start uses play time over 600 ms, so 300 ms gives half.
        if (targetEnv.alpha == 255) {
            float alphaProgress = Math.min(playTimeUnitMs * 1f / 300, 1);
            env.alpha = Math.round(
                    targetEnv.alpha + item.alphaDelta * alphaProgress);
        } else {
            env.alpha = Math.round(targetEnv.alpha + item.alphaDelta * (playTimeUnitMs * 1f / 600));
        }

        // Each part's opacity comes only from its configured way and the elapsed time.
        env.setAlpha(
                alphaAt(playTimeUnitMs, config.secondCalendarWay), BoxExternalEnvironment.AlphaType.SecondCalendar);
        env.setAlpha(
                alphaAt(playTimeUnitMs, config.festivalWay), BoxExternalEnvironment.AlphaType.Festival);
        env.setAlpha(
                alphaAt(playTimeUnitMs, config.weatherWay), BoxExternalEnvironment.AlphaType.Weather);
        env.setAlpha(
                alphaAt(playTimeUnitMs, config.eventWay), BoxExternalEnvironment.AlphaType.Event);
        env.setAlpha(
                alphaAt(playTimeUnitMs, config.eventViewBgWay), BoxExternalEnvironment.AlphaType.EventViewBg);
        env.setAlpha(
                alphaAt(playTimeUnitMs, config.eventDotWay), BoxExternalEnvironment.AlphaType.EventDot);
        env.setAlpha(
                alphaAt(playTimeUnitMs, config.weekNumWay), BoxExternalEnvironment.AlphaType.WeekNum);
        env.setAlpha(
                alphaAt(playTimeUnitMs, config.monthTitleWay), BoxExternalEnvironment.AlphaType.MonthTitle);
        env.setAlpha(
                alphaAt(playTimeUnitMs, config.selectRectWay), BoxExternalEnvironment.AlphaType.SelectRect);
        env.setAlpha(
                alphaAt(playTimeUnitMs, config.lunarUnderScoreWay), BoxExternalEnvironment.AlphaType.LunarUnderScore);

        env.animProgress = progress;
        AniVariationWay mainWay = config.mainAniWay;
        // Grid transitions drive setGridProgress, and every other main way goes through
        // interpolate; both receive the aniScale value.
        if (mainWay != AniVariationWay.MonthToGrid && mainWay != AniVariationWay.GridToMonth) {
            env.interpolate(aniScale(progress, mainWay));
        } else {
            env.setGridProgress(aniScale(progress, mainWay));
        }
        AniVariationWay subWay = config.subAniWay;
        // yearOffset is left as it is unless the sub motion runs between year and month.
        if (subWay == AniVariationWay.MonthToYear || subWay == AniVariationWay.YearToMonth) {
            env.yearOffset = targetEnv.yearOffset + item.yearDelta * progress;
        }

        env.setAniVariationWay(config.mainAniWay);
        env.extraPaddingX = targetEnv.extraPaddingX + item.extraXDelta * progress;
        env.extraPaddingY = targetEnv.extraPaddingY + item.extraYDelta * progress;
        env.keepCurrent = item.keepCurrent;
        // The int casts truncate toward zero instead of rounding.
        env.paddingLeft = (int) (targetEnv.paddingLeft + item.paddingLeftDelta * progress);
        env.paddingRight = (int) (targetEnv.paddingRight + item.paddingRightDelta * progress);
        if (anchor != null) {
            anchor.attachEnvironment(env);
        }
    }

    public HashMap<Integer, MonthBoxGrid> getItems() {
        return envMap;
    }

    /**
     * Only anchorOffset is restored before reattaching; the other fields keep their last animated
     * values. After the maps are cleared, animate, getItems and the other loops see no grids.
     */
    public void reset() {
        for (Map.Entry<Integer, MonthBoxGrid> entry : envMap.entrySet()) {
            MonthBoxGrid anchor = entry.getValue();
            BoxExternalEnvironment env = anchor.getEnvironment();
            env.anchorOffset = 0;
            anchor.attachEnvironment(env);
        }
        envMap.clear();
        items.clear();
        targetEnvs.clear();
    }

    /**
     * Must run between construction and reset; each base grid gets its frame from its own start
     * state and delta.
     */
    public void animate(float progress, long playTimeUnitMs) {
        for (Map.Entry<Integer, MonthBoxGrid> entry : envMap.entrySet()) {
            Integer key = entry.getKey();
            MonthBoxGrid anchor = entry.getValue();
            BoxExternalEnvironment env = anchor.getEnvironment();

            applyAnimate(progress, playTimeUnitMs, anchor, env, targetEnvs.get(key), items.get(key));
            anchor.attachEnvironment(env);
        }
    }

    /**
     * Because the re-apply uses progress 0, it first puts every field back to its start state, and
     * the added amount shows only in later animate calls, scaled by progress. For example, offsetY
     * 20 at progress 0.5 adds 10 to the anchor offset.
     */
    public void shiftPaddingTop(int offsetY) {
        for (Map.Entry<Integer, MonthBoxGrid> entry : envMap.entrySet()) {
            Integer key = entry.getKey();
            MonthBoxGrid anchor = entry.getValue();
            BoxExternalEnvironment env = anchor.getEnvironment();
            items.get(key).offsetDelta += offsetY;
            applyAnimate(0, 0, anchor, env, targetEnvs.get(key), items.get(key));
        }
    }

    /**
     * Only header boxes that are SubtitlePainter instances change; other header kinds keep their
     * visibility.
     */
    public void setTitleVisible(boolean visible) {
        for (Map.Entry<Integer, MonthBoxGrid> entry : envMap.entrySet()) {
            final MonthBoxGrid anchor = entry.getValue();
            final BoxPainter box = anchor.getHeaderBox();
            if (box instanceof SubtitlePainter) {
                box.setVisible(visible);
            }
        }
    }
}
