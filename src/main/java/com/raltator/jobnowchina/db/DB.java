/*
 * Static generic helpers that pass straight through to LitePal's DataSupport to delete, find, save
 * and update rows of model classes. They hold no state, so calls need no order. Condition varargs
 * follow LitePal's form: a where clause with ? placeholders, followed by the values for those
 * placeholders.
 */
package com.raltator.jobnowchina.db;

import android.content.ContentValues;

import java.util.List;

import org.litepal.crud.DataSupport;

public class DB  {


    public static <T extends DataSupport> int deleteAll(Class<T> ele){
        return DataSupport.deleteAll(ele);
    }

    public static <T extends DataSupport> int deleteAllWithCondition(Class<T> ele, String... conditions){
        return DataSupport.deleteAll(ele, conditions);
    }

    /**
     * Looks up the first row and deletes it. Returns 0 without touching the database when the
     * table has no rows; otherwise returns the count that delete() reports.
     */
    public static <T extends DataSupport> int deleteFirst(Class<T> ele){
        T first = DataSupport.findFirst(ele);
        return first == null ? 0 : first.delete();
    }

    public static <T extends DataSupport> int deleteItem(T item){
       return item.delete();
    }

    public static <T extends DataSupport> List<T> findAll(Class<T> ele,long...ids){

       return DataSupport.findAll(ele,ids);
    }

    public static <T extends DataSupport> List<T> findAllWithWhere(Class<T> ele, String...conditions){
       return  DataSupport.where(conditions).find(ele);
    }

    public static <T extends DataSupport> List<T> findAllWithWhereOrder(String order,Class<T> ele, String...conditions){
        return  DataSupport.where(conditions).order(order).find(ele);
    }


    public static <T extends DataSupport> T findLastItem(Class<T> ele){
        return DataSupport.findLast(ele);
    }

    public static <T extends DataSupport> void saveAll(List<T> ts){
        DataSupport.saveAll(ts);
    }

    public static <T extends DataSupport> boolean saveItem(T item){
       return  item.save();
    }

    /**
     * Applies where, then order, then limit 1, so the result is the first row under the given
     * order. A null or empty list yields null instead of throwing on get(0).
     */
    public static <T extends DataSupport> T selectOneItem(String order, Class<T> ele, String...condition){
        List<T> list= DataSupport.where(condition).order(order).limit(1).find(ele);
        if(list==null||list.size()==0)
            return null;
        else
            return list.get(0);
    }

    /**
     * Sets one integer column to value on every row matching conditions and returns the number of
     * rows changed.
     */
    public static <T extends DataSupport> int updateAll(Class<T> modelClass,String key,int value,String... conditions){
        ContentValues cv=new ContentValues();
        cv.put(key,value);
        return DataSupport.updateAll(modelClass,cv,conditions);
    }

}
