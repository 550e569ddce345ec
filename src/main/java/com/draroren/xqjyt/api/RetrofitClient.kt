/*
 * Builds one Retrofit instance when the object is first used, with an OkHttp client, an RxJava2
 * call adapter and a Gson converter. Every caller gets the single WebService proxy created from
 * it.
 */
package com.draroren.xqjyt.api

import okhttp3.OkHttpClient
import retrofit2.Retrofit
import java.util.concurrent.TimeUnit

object RetrofitClient {

    private var baseUrl = "http://server.example/"
    private var timeout = 60
    private var webService: WebService
    private val retrofit: Retrofit

    init {
        val builder = OkHttpClient.Builder()
        // Timeout and base URL are read only here, so reassigning them later has no effect on
        // requests.
        builder.connectTimeout(timeout.toLong(), TimeUnit.SECONDS)
        retrofit = Retrofit.Builder()
                .client(builder.build())
                .addCallAdapterFactory(retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory.create())
                .addConverterFactory(retrofit2.converter.gson.GsonConverterFactory.create())
                .baseUrl(baseUrl)
                .build()
        webService = retrofit.create(WebService::class.java)

    }

    fun getWebService():WebService{
        return webService
    }
}
