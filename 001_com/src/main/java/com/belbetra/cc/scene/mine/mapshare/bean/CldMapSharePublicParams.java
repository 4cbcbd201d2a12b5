/*
 * Adds string code and like fields to the common error fields.
 */
package com.belbetra.cc.scene.mine.mapshare.bean;

public class CldMapSharePublicParams extends CldJsonBase {
    public String code;
    public String like;
}
