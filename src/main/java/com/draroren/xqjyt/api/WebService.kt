package com.draroren.xqjyt.api

import com.draroren.xqjyt.entity.LoginBean
import com.draroren.xqjyt.entity.TeacherAttenBean
import retrofit2.b.c
import retrofit2.b.d
import retrofit2.b.e
import retrofit2.b.o

interface WebService {

    @e
    @o(a = "tmobile.php?s=/Login/login/")
    fun login(@c(a = "teacheremail") teacherEmail:String,@c(a = "teacherpwd") teacherPwd:String):io.reactivex.f<LoginBean>

    @e
    @o(a = "tmobile.php?s=/Attendance/TeacherSomeDay/")
    fun getTeacherAttendance(@d params:Map<String,String>):io.reactivex.f<TeacherAttenBean>

}
