/*
 * Intent setting whose job type, advantage and address lists start empty, so they are non-null.
 */
package com.raltator.jobnowchina.model;

import java.util.ArrayList;
import java.util.List;

/**  
* 我的意向实体
*/
public class MyIntent {
    public long id;
    public List<String> jobTypes = new ArrayList<String>();
    public boolean isActive;
    public long intentTime;
    public List<String> myAdvantage = new ArrayList<String>();
    public List<LocationAddress> intentAddress = new ArrayList<LocationAddress>();
}
