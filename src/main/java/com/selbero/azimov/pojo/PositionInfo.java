/*
 * Holds an insertion's result: the new list and the position after insertion, plus the original
 * position and a read-only view of the original list, which still reflects later changes made to
 * that list.
 */
package com.selbero.azimov.pojo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class PositionInfo {
  public final int positionAfterInsertion;
  public final int originalListPosition;
  public final List unmodifiableOriginalList;
  public final ArrayList list;

  public PositionInfo(int positionAfterInsertion,ArrayList newList,int originalListPosition, List originalList){
    this.positionAfterInsertion=positionAfterInsertion;
    this.originalListPosition=originalListPosition;
    list=newList;
    unmodifiableOriginalList=Collections.unmodifiableList(originalList);
  }
}
