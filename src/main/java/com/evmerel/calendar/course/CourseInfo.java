/*
 * Holds one course's events, week selection map and extra list, along with a title, index, id,
 * index map, change and found flags and a total that callers set. findEvent and isIndexSelected
 * are its lookups.
 */
package com.evmerel.calendar.course;

import java.util.ArrayList;
import java.util.HashMap;

public class CourseInfo
{
  private final ArrayList events;
  private final ArrayList extraList;
  private final HashMap selectionMap;
  private String title;
  private int index;
  private long id;
  private HashMap indexMap;
  private boolean changed = false;
  private boolean found = false;
  private int total = 0;
  
  CourseInfo(ArrayList events, HashMap selectionMap, ArrayList extraList)
  {
    this.events = events;
    this.selectionMap = selectionMap;
    this.extraList = extraList;
  }
  
  /**
   * Packs two indexes into one selection key, as 3 and 4 into 34; keys stay distinct only while
   * second is 0 to 9.
   */
  public static int makeKey(int first, int second)
  {
    return first * 10 + second;
  }
  
  /**
   * Events whose getBeginTime is not -1 match on it; those with -1 match on originalIndex instead.
   * The first match wins, and null means none.
   */
  public CourseEvent findEvent(long id)
  {
    int i = 0;
    while (i < this.events.size())
    {
      CourseEvent event = (CourseEvent)this.events.get(i);
      if (event.getBeginTime() != -1L)
      {
        if (event.getBeginTime() == id) {
          return event;
        }
      }
      else if (event.originalIndex == id) {
        return event;
      }
      i += 1;
    }
    return null;
  }
  
  public ArrayList getEvents()
  {
    return this.events;
  }
  
  public ArrayList getExtraList()
  {
    return this.extraList;
  }
  
  public int getIndex()
  {
    return this.index;
  }
  
  public HashMap getIndexMap()
  {
    return this.indexMap;
  }
  
  public long getId()
  {
    return this.id;
  }
  
  public String getTitle()
  {
    return this.title;
  }
  
  public int getTotal()
  {
    return this.total;
  }
  
  public boolean hasEvents()
  {
    // Same as the events list not being empty.
    return true ^ this.events.isEmpty();
  }
  
  public boolean hasExtra()
  {
    // A null extra list counts as empty.
    ArrayList extra = this.extraList;
    return (extra != null) && (!extra.isEmpty());
  }
  
  public boolean isChanged()
  {
    return this.changed;
  }
  
  public boolean isFound()
  {
    return this.found;
  }
  
  /**
   * True only when the makeKey key maps to Boolean.TRUE; a null map or missing key gives false.
   */
  public boolean isIndexSelected(int first, int second)
  {
    if (this.selectionMap == null) {
      return false;
    }
    return Boolean.TRUE.equals(this.selectionMap.get(Integer.valueOf(makeKey(first, second))));
  }
  
  public void setChanged(boolean changed)
  {
    this.changed = changed;
  }
  
  public void setFound(boolean found)
  {
    this.found = found;
  }
  
  public void setId(long id)
  {
    this.id = id;
  }
  
  public void setIndex(int index)
  {
    this.index = index;
  }
  
  public void setIndexMap(HashMap indexMap)
  {
    this.indexMap = indexMap;
  }
  
  public void setTitle(String title)
  {
    this.title = title;
  }
  
  public void setTotal(int total)
  {
    this.total = total;
  }
}
