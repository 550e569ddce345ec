package com.draroren.xqjyt.entity;

/**
 * Fields are public with no accessors. The Strings stay null until they are assigned.
 */
public class ProfessorBean {
    public int id;
    public String professorName;
    public String professorPic;
    public String professorInfo;
    public String nickName;
}
