/*
 * Gson response model: a list of attendance records, each with name, time, photo and status.
 */
package com.draroren.xqjyt.entity

data class TeacherAttenBean(
        var data: List<DataBean>  ) {
    data class DataBean(
            var name: String,
            var time: Long,
            var photo: String,
            var status: String
    )
}
