/*
 * Public-field holder for one professor: id, name, picture, info and nickName.
 */
package com.draroren.xqjyt.entity;

public class ProfessorBean {
    public int id;
    public String professorName;
    public String professorPic;
    public String professorInfo;
    public String nickName;
}
