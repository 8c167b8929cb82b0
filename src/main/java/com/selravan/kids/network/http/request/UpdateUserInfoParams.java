/*
 * Describes the updateuserinfo command, version 1.0, holding a user's profile fields and an
 * optional local file path. When a path is given, getFile turns it into a File and the extension
 * field is set to png; with a null path both stay empty and getFile returns null.
 */
package com.selravan.kids.network.http.request;

import java.io.File;

public class UpdateUserInfoParams extends BasicParams {
    private static final String VERSION = "1.0";
    private static final String CMD = "updateuserinfo";
    public String syschannel = "喜书郎-西瓜皮";
    public String filename;
    public String fileextraname;//文件的扩展名
    public String userid;
    public String userkey;
    public String name;
    public String address;
    public String area;
    public String description;
    public int sex;
    public int age;

    public UpdateUserInfoParams(String userid, String userkey, String name, String address, String area, String description,
                                int sex, int age, String filename) {
        this.userid = userid;
        this.userkey = userkey;
        this.name = name;
        this.address = address;
        this.area = area;
        this.description = description;
        this.sex = sex;
        this.age = age;
        this.filename = filename;

        // The extension is png for any non-null path, whatever suffix the file really has.
        if (filename != null)
            this.fileextraname = "png";
    }

    @Override
    public String getCmd() {
        return CMD;
    }

    @Override
    public File getFile() {
        return filename != null ? new File(filename) : null;
    }

    @Override
    public String getVersion() {
        return VERSION;
    }
}
