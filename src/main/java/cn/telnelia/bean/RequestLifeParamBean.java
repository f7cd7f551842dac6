/*
 * Coordinates request that uses double, unlike the float coordinates in the other requests.
 */
package cn.telnelia.bean;

public class RequestLifeParamBean {
    public double longitude;
    public double latitude;
}
