/*
 * Declares form-encoded POST endpoints that the Retrofit proxy turns into requests. Each returns
 * an RxJava Observable emitting the Gson-parsed response body.
 */
package com.draroren.xqjyt.api

import com.draroren.xqjyt.entity.LoginBean
import com.draroren.xqjyt.entity.TeacherAttenBean
import retrofit2.http.Field
import retrofit2.http.FieldMap
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST

interface WebService {

    @FormUrlEncoded
    @POST("tmobile.php?s=/Login/login/")
    fun login(@Field("teacheremail") teacherEmail:String,@Field("teacherpwd") teacherPwd:String):io.reactivex.Observable<LoginBean>

    /**
     * Takes the whole form as a map, so callers must supply every field.
     */
    @FormUrlEncoded
    @POST("tmobile.php?s=/Attendance/TeacherSomeDay/")
    fun getTeacherAttendance(@FieldMap params:Map<String,String>):io.reactivex.Observable<TeacherAttenBean>

}
