/*
 * Draws week-view event blocks onto a DrawCanvas, using colours, sizes and paints held in a
 * WeekEventStyle. drawEventMap walks the layout's day map, positions each CrossHourEvent, sets the
 * style's colours through applyEventPaint and passes the event to drawEvent. drawEvent draws
 * either a focused block with a cross mark, or a coloured block with title, status and location
 * text. The style's paints and colours are shared and overwritten for each event, so an event must
 * be drawn right after its colours are applied. The path field is reused as scratch space for
 * clipping out the drag-handle circles.
 */
package com.evmerel.calendar.weekview;

import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.Region;
import android.text.TextUtils;

import com.evmerel.calendar.Utils;
import com.evmerel.calendar.util.TextLayoutUtils;

import app.util.ColorUtils;

import drawing.DrawCanvas;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

public class WeekEventRenderer {
    public final Path path = new Path();
    public boolean enabled = false;

    /**
     * Draws a plus sign centred in the block as one horizontal and one vertical stroke, each
     * markSize long.
     */
    private void drawCrossMark(DrawCanvas drawCanvas, WeekEventStyle config, Rect eventRect) {
        int markSize;
        float scale = config.getEndScale();
        int rectHeight = eventRect.bottom - eventRect.top;
        // Short blocks shrink the mark so it fits between the handles
        if (rectHeight < scale * 60.0f && rectHeight - config.textPadding * 2.5 < config.timeSize) {
            markSize = rectHeight - (int) (config.textPadding * 2.5);
            config.accentPaint.setStrokeWidth(config.thinStrokeWidth);
        } else {
            markSize = config.timeSize;
            config.accentPaint.setStrokeWidth(config.outlineStrokeWidth);
        }
        float centerX = (eventRect.left + eventRect.right) / 2.0f;
        float centerY = (eventRect.top + eventRect.bottom) / 2.0f;
        drawCanvas.drawLine((eventRect.left + eventRect.right - markSize) / 2.0f, centerY, (eventRect.left + eventRect.right + markSize) / 2.0f, centerY, config.accentPaint);
        drawCanvas.drawLine(centerX, (eventRect.top + eventRect.bottom - markSize) / 2.0f, centerX, (eventRect.top + eventRect.bottom + markSize) / 2.0f, config.accentPaint);
    }

    /**
     * Only simple class names are compared, so a subclass with a different name gives false and an
     * unrelated class with the same simple name gives true.
     */
    public static boolean isSameClass(Object object) {
        if (object == null) {
            return false;
        }
        Class<?> cls = object.getClass();
        return WeekEventRenderer.class.getSimpleName().equals(cls.getSimpleName());
    }

    public void drawEvents(DrawCanvas drawCanvas, WeekEventStyle eventPaintConfig, WeekEventLayout weekEventLayout, int julianDay) {
        // Passing -1 as the skip time makes applyEventPaint run for each event whose begin time is
        // not -1.
        drawEventMap(drawCanvas, eventPaintConfig, weekEventLayout, julianDay, -1L);
    }

    /**
     * An event whose begin time equals beginTime skips applyEventPaint, so it is drawn with
     * whatever main and aux colours the style last held.
     */
    public void drawEventMap(DrawCanvas drawCanvas, WeekEventStyle config, WeekEventLayout layout, int julianDay, long beginTime) {
        if (layout != null) {
            // A startScale of 0 returns before anything is drawn; startScale is the spacing value
            // handed to each event.
            if (config.startScale == 0.0f) {
                return;
            }
            LinkedHashMap<Integer, LinkedHashMap<Long, CrossHourEvent>> eventMap = layout.getDayMap();
            if (eventMap != null && !eventMap.isEmpty()) {
                // Seven-day layouts draw every day in the map, passing the negated day offset from
                // the layout's start day as setSpacing's second argument. Other layouts draw only
                // the entry for julianDay, with 0 as that argument.
                if (layout.getDays() == 7) {
                    for (Map.Entry<Integer, LinkedHashMap<Long, CrossHourEvent>> entry : eventMap.entrySet()) {
                        Set<Map.Entry<Long, CrossHourEvent>> entrySet = entry.getValue().entrySet();
                        if (!entrySet.isEmpty()) {
                            for (Map.Entry<Long, CrossHourEvent> entry1 : entrySet) {
                                CrossHourEvent crossHourEvent = entry1.getValue();
                                if (crossHourEvent != null) {
                                    crossHourEvent.setSpacing(config.startScale, -crossHourEvent.getDayOffset(layout.getStartDay()));
                                    crossHourEvent.computeBounds(config);
                                    if (crossHourEvent.getBeginTime() != beginTime) {
                                        applyEventPaint(config, crossHourEvent);
                                    }
                                    boolean needHighlight = false;
                                    // Compact layouts never highlight. Otherwise an event is
                                    // highlighted when its column count is above 1.
                                    if (!layout.isCompact()) {
                                        needHighlight = crossHourEvent.getColumnCount() > 1;
                                    }
                                    crossHourEvent.setHighlighted(needHighlight);
                                    drawEvent(drawCanvas, config, crossHourEvent);
                                }
                            }
                        }
                    }
                } else {
                    if (eventMap.containsKey(julianDay)) {
                        // The inner map is a LinkedHashMap, so events are visited in insertion
                        // order and later ones paint over earlier ones where they overlap.
                        HashMap<Long,CrossHourEvent> hashMap=  eventMap.get(julianDay);
                        for (Long key : hashMap.keySet()) {
                            CrossHourEvent crossHourEvent = hashMap.get(key);
                            crossHourEvent.setSpacing(config.startScale, 0);
                            crossHourEvent.computeBounds(config);
                            if (crossHourEvent.getBeginTime() != beginTime) {
                                applyEventPaint(config, crossHourEvent);
                            }
                            drawEvent(drawCanvas, config, crossHourEvent);
                        }

                    }
                }
            }
        }
    }

    public void fillRoundRect(DrawCanvas drawCanvas, Paint paint, int color, Rect rect, float radius) {
        paint.setColor(color);
        drawCanvas.drawRoundRect((float) rect.left, (float) rect.top, (float) rect.right, (float) rect.bottom, radius, radius, paint);
    }

    public void drawEvent(DrawCanvas drawCanvas, WeekEventStyle config, CrossHourEvent event) {
        // Bounds are recomputed here, and a null result skips the event entirely.
        Rect rect = getEventRect(event, config);
        if (rect != null) {
            // A focused event is drawn in the highlight colour with a cross mark and no text.
            if (event.hasFocus) {
                drawEventBlock(drawCanvas, config, config.highlightColor, rect, true, event);
                drawCrossMark(drawCanvas, config, rect);
                return;
            }
            drawEventBlock(drawCanvas, config, event.getDisplayColor(event.isAllDay()), rect, false, event);
            drawEventText(drawCanvas, config, event, rect);
            // Course events get one extra pass on the same combined rect, through a hook that
            // draws nothing in this class.
            if (event instanceof com.evmerel.calendar.course.CourseEvent) {
                drawCourseOverlay(drawCanvas, config.basePaint, event.getDisplayColor(event.isAllDay()), WeekEventStyle.combineRects(rect, config.tempRect), config.lineWidth, config.lineSpacing, config.mainAlpha, config.backgroundAlpha, false, event, config);
            }
        }
    }

    /**
     * The save, clip and restore calls keep the drawing inside the rect and stop the clip from
     * reaching later draws. Alpha is set after the colour because setColor also replaces the
     * paint's alpha.
     */
    public void drawClippedRoundRect(DrawCanvas drawCanvas, Paint paint, int color, Rect rect, float radius, int alpha) {
        paint.setColor(color);
        paint.setAlpha(alpha);
        drawCanvas.save();
        drawCanvas.clipRect((float) rect.left, (float) rect.top, (float) rect.right, (float) rect.bottom);
        drawCanvas.drawRoundRect((float) rect.left, (float) rect.top, (float) rect.right, (float) rect.bottom, radius, radius, paint);
        drawCanvas.restore();
    }

    /**
     * Draws the same rounded rect in two clipped passes: a left strip topLeftRadius wide at
     * stripAlpha, then the rest at bodyAlpha, so both parts share one corner shape. For example,
     * for a rect from x=100 to 200 with topLeftRadius 6, the strip covers 100–106 and the body
     * covers 106–200. With focus, the strip pass is skipped and the whole rect uses bodyAlpha.
     */
    public void drawEventBody(DrawCanvas drawCanvas, Paint paint, int color, Rect rect, float topLeftRadius, float bottomRadius, int stripAlpha, int bodyAlpha, boolean hasFocus, CrossHourEvent event, WeekEventStyle config) {
        paint.setColor(color);
        if (!hasFocus) {
            paint.setAlpha(stripAlpha);
            drawCanvas.save();
            drawCanvas.clipRect((float) rect.left, (float) rect.top, ((float) rect.left) + topLeftRadius, (float) rect.bottom);
            drawCanvas.drawRoundRect((float) rect.left, (float) rect.top, (float) rect.right, (float) rect.bottom, bottomRadius, bottomRadius, paint);
            drawCanvas.restore();
        }
        paint.setAlpha(bodyAlpha);
        drawCanvas.save();
        float clipLeft = hasFocus ? (float) rect.left : ((float) rect.left) + topLeftRadius;
        drawCanvas.clipRect(clipLeft, (float) rect.top, (float) rect.right, (float) rect.bottom);
        drawCanvas.drawRoundRect((float) rect.left, (float) rect.top, (float) rect.right, (float) rect.bottom, bottomRadius, bottomRadius, paint);
        drawCanvas.restore();
    }

    public void drawEventBlock(DrawCanvas drawCanvas, WeekEventStyle eventPaintConfig, int color, Rect rect, boolean hasFocus, CrossHourEvent eventItem) {
        float mRadius;
        float mTimeWidth;
        // The smaller handle radii (edgePadding and textPadding) are used only for a focused block
        // shorter than 60 times the end scale while secondaryAlpha is positive. Every other block
        // uses indicatorOffset and indicatorSize.
        if (!hasFocus || eventPaintConfig.secondaryAlpha <= 0 || rect.bottom - rect.top >= eventPaintConfig.getEndScale() * 60.0f) {
            mRadius = eventPaintConfig.indicatorOffset;
            mTimeWidth = eventPaintConfig.indicatorSize;
        } else {
            mRadius = eventPaintConfig.edgePadding;
            mTimeWidth = eventPaintConfig.textPadding;
        }
        Rect adjustedEventRect = WeekEventStyle.combineRects(rect, eventPaintConfig.tempRect);
        Paint circlePaint = eventPaintConfig.basePaint;
        float stripWidth = eventPaintConfig.lineWidth;
        float cornerRadius = eventPaintConfig.lineSpacing;
        // When tertiaryAlpha is at least secondaryAlpha, only the body is drawn, with no holes or
        // handle circles.
        if (eventPaintConfig.tertiaryAlpha >= eventPaintConfig.secondaryAlpha) {
            drawEventBody(drawCanvas, circlePaint, color, adjustedEventRect, stripWidth, cornerRadius, eventPaintConfig.mainAlpha, eventPaintConfig.backgroundAlpha, hasFocus, eventItem, eventPaintConfig);
            return;
        }
        // With touch exploration on, no holes are cut and no handle circles are drawn.
        boolean isTouchExploration = Utils.isTouchExplorationEnabled(eventPaintConfig.context);
        float fCrossCenterX = (adjustedEventRect.left + adjustedEventRect.right) / 2.0f;
        if (!isTouchExploration) {
            // Cut holes for the drag handles at the top and bottom edges
            drawCanvas.save();
            this.path.reset();
            // The clip path goes to the underlying Canvas, so its x passes through mapX, while the
            // DrawCanvas calls below take fCrossCenterX directly.
            this.path.addCircle(drawCanvas.mapX(fCrossCenterX), adjustedEventRect.top, mRadius, Path.Direction.CW);
            this.path.addCircle(drawCanvas.mapX(fCrossCenterX), adjustedEventRect.bottom, mRadius, Path.Direction.CW);
            // clipOutPath and clipPath with DIFFERENCE both remove the path from the clip;
            // Utils.supportsClipOutPath decides which one is called.
            if (Utils.supportsClipOutPath()) {
                drawCanvas.getCanvas().clipOutPath(this.path);
            } else {
                drawCanvas.getCanvas().clipPath(this.path, Region.Op.DIFFERENCE);
            }
        }
        drawEventBody(drawCanvas, circlePaint, color, adjustedEventRect, stripWidth, cornerRadius, eventPaintConfig.mainAlpha, eventPaintConfig.backgroundAlpha, hasFocus, eventItem, eventPaintConfig);
        if (isTouchExploration) {
            return;
        }
        // These circles are drawn while the hole clip from the earlier save is still active; the
        // restore that follows removes that clip.
        circlePaint.setAlpha(eventPaintConfig.secondaryAlpha);
        drawCanvas.drawCircle(fCrossCenterX, adjustedEventRect.top, mTimeWidth, circlePaint);
        drawCanvas.drawCircle(fCrossCenterX, adjustedEventRect.bottom, mTimeWidth, circlePaint);
        drawCanvas.restore();
        // The outer handle circles are drawn in dayColor after the clip is gone. basePaint is left
        // with that colour and alpha, so later users must set their own colour first.
        circlePaint.setColor(eventPaintConfig.dayColor);
        circlePaint.setAlpha(eventPaintConfig.secondaryAlpha);
        drawCanvas.save();
        drawCanvas.drawCircle(fCrossCenterX, adjustedEventRect.top, mRadius, circlePaint);
        drawCanvas.drawCircle(fCrossCenterX, adjustedEventRect.bottom, mRadius, circlePaint);
        drawCanvas.restore();
    }

    public void drawEventText(DrawCanvas drawCanvas, WeekEventStyle config, CrossHourEvent event, Rect rect) {
        WeekEventStyle effectiveConfig = config;
        // When either status field equals 2, a separate WeekEventStyle built with true as its
        // third argument is used for all of this event's text.
        boolean voiceAssistant = event.getEvent().attendeeStatus == 2 || event.getEvent().eventStatus == 2;
        if (voiceAssistant) {
            effectiveConfig = new WeekEventStyle(config.context, config, true);
        }
        // Events with more than one column put their text in contentRect; all others use
        // innerRect.
        Rect textRect = event.getColumnCount() > 1 ? WeekEventStyle.combineRects(rect, effectiveConfig.contentRect) : WeekEventStyle.combineRects(rect, effectiveConfig.innerRect);
        boolean singleLine = false;
        // A negative begin time centres the title. The top moves to the vertical centre plus the
        // negative ascent. The left moves to the centre minus half the title width and half of
        // lineWidth, clamped at 0; for example, centre 150, width 80 and lineWidth 4 give 150 - 40
        // - 2 = 108. singleLine is set when the title is wider than the rect.
        if (event.getBeginTime() < 0L) {
            int rectWidth = textRect.right - textRect.left;
            float titleWidth = effectiveConfig.mainDrawer.getPaint().measureText(event.getDisplayTitle().toString());
            singleLine = titleWidth > ((float) rectWidth);
            textRect.top = textRect.centerY() + ((int) effectiveConfig.mainDrawer.getPaint().ascent());
            int left = (int) ((((float) textRect.centerX()) - (titleWidth / 2.0f)) - (effectiveConfig.lineWidth / 2.0f));
            textRect.left = Math.max(0, left);
        }
        TextLayoutUtils.TextLayoutResult titleLayout = TextLayoutUtils.drawWrappedText(drawCanvas, effectiveConfig.mainDrawer, effectiveConfig.auxDrawer, textRect, event.getGroupLabel(singleLine));
        // With no status text, or with a begin time at or below 0, only the location follows the
        // title, and only if the title ended above the rect's bottom.
        if (TextUtils.isEmpty(event.getStatusText(effectiveConfig.context)) || event.getBeginTime() <= 0L) {
            if (titleLayout.height < ((float) textRect.bottom)) {
                textRect.top = (int) titleLayout.height;
                TextLayoutUtils.drawWrappedText(drawCanvas, effectiveConfig.outlineDrawer, null, textRect, event.getLocation());
            }
            return;
        }
        // titleLayout.height is the y where the title ended, so it becomes the next top.
        if (titleLayout.height < ((float) textRect.bottom)) {
            textRect.top = (int) titleLayout.height;
            TextLayoutUtils.TextLayoutResult subLayout = TextLayoutUtils.drawEllipsizedLines(drawCanvas, voiceAssistant ? effectiveConfig.hintDrawer : effectiveConfig.warningDrawer, textRect, event.getStatusText(effectiveConfig.context), effectiveConfig.context, event.getEvent().attendeeStatus, event.getEvent().eventStatus, effectiveConfig.iconOffset);
            // A background is drawn behind the status only when the warning drawer holds the
            // warning colour and the status actually moved the y. For example, left 10, width 60
            // and iconOffset 8 give right = 10 + 60 + 16 = 86, clamped to textRect.right - 8.
            if (effectiveConfig.warningDrawer.getColor() == effectiveConfig.warningColor && subLayout.height != ((float) textRect.top)) {
                Rect subRect = new Rect();
                subRect.top = textRect.top;
                subRect.bottom = ((int) subLayout.height) + (effectiveConfig.iconOffset / 2);
                subRect.left = textRect.left;
                subRect.right = textRect.left + ((int) subLayout.width) + (effectiveConfig.iconOffset * 2);
                if (subRect.right > textRect.right - effectiveConfig.iconOffset) {
                    subRect.right = textRect.right - effectiveConfig.iconOffset;
                }
                Paint backgroundTextPaint = effectiveConfig.basePaint;
                int backgroundTextColor = voiceAssistant ? effectiveConfig.hintColor : effectiveConfig.warningColor;
                drawClippedRoundRect(drawCanvas, backgroundTextPaint, backgroundTextColor, subRect, effectiveConfig.lineSpacing, effectiveConfig.shadeAlpha);
            }
            // The location is placed below the status with a gap of half an iconOffset, only if
            // room remains and the status drew.
            if (subLayout.height < ((float) textRect.bottom) && subLayout.height != ((float) textRect.top)) {
                textRect.top = ((int) subLayout.height) + (effectiveConfig.iconOffset / 2);
                TextLayoutUtils.drawWrappedText(drawCanvas, effectiveConfig.outlineDrawer, null, textRect, event.getLocation());
            }
        }
    }

    /**
     * Draws nothing here. drawEvent calls it after the text for course events only, so a subclass
     * can override it.
     */
    protected void drawCourseOverlay(DrawCanvas drawCanvas, Paint circlePaint, int color, Rect rect, float stripWidth, float cornerRadius, int stripAlpha, int bodyAlpha, boolean hasFocus, CrossHourEvent eventItem, WeekEventStyle config) {

    }

    public Rect getEventRect(CrossHourEvent event, WeekEventStyle mEventPaintConfig) {
        return event.computeBounds(mEventPaintConfig);
    }

    /**
     * Writes the stroke and fill colours into the shared style and its main and aux drawers, so
     * every later draw using config keeps them until the next call. When either status field
     * equals 2, dimmed variants are taken with factor 102.
     */
    public void applyEventPaint(WeekEventStyle config, EventItem event) {
        int color;
        int strokeColor;
        if (event.getEvent().attendeeStatus == 2 || event.getEvent().eventStatus == 2) {
            strokeColor = ColorUtils.getDimmedPrimaryColor(event.getColor(), 102);
            color = ColorUtils.getDimmedSecondaryColor(event.getColor(), 102);
        } else {
            strokeColor = ColorUtils.getPrimaryColor(event.getColor());
            color = ColorUtils.getSecondaryColor(event.getColor());
        }
        config.primaryColor = strokeColor;
        config.setMainColor(strokeColor);
        config.secondaryColor = color;
        config.setAuxColor(color);
    }
}
