/*
 * Mirrors Version's fields (id, name, version, require), filled through setters and without Gson
 * annotations. require is boxed, so it is null until set.
 */
package org.calmerix.edergi.models;

/**
 * The server's version reply as Request keeps it.
 */
public class VersionData {
    public Integer id;
    public String name;
    public String version;
    public Boolean require;

    public void setId(Integer id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public void setRequire(Boolean require) {
        this.require = require;
    }
}
