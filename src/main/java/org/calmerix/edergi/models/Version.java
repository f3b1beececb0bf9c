package org.calmerix.edergi.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Gson model of the version reply. version is dotted ("1.0.0"); require marks an update that
 * cannot be put off.
 */
public class Version {
    @SerializedName("id")
    @Expose
    public Integer id;
    @SerializedName("name")
    @Expose
    public String name;
    @SerializedName("version")
    @Expose
    public String version;
    @SerializedName("require")
    @Expose
    public Boolean require;
}
