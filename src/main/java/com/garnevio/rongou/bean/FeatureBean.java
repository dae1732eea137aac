package com.garnevio.rongou.bean;

/**
 * Answer of api/home/featuredProduct, which no screen asks for.
 */
public class FeatureBean {
}
