/*
 * Map cluster point with boxed, so nullable, numbers and optional links to a Person, JobIntent or
 * NetPartTimeJob.
 */
package com.raltator.jobnowchina.model;

/**  
* 地图聚合数据实体
*/
public class MarkerClusterModel {
    public Long id;
    public String image;
    public Integer count;
    public Short type;
    public Double latitude;
    public Double longitude;
    public Person person;
    public JobIntent intent;
    public NetPartTimeJob job;

}
