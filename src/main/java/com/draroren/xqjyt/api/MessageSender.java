/*
 * Builds the form for a message to a whole class and posts it through NetworkUtils.sendRequest,
 * returning whatever string that call gives back; the language given at construction goes into
 * every request.
 */
package com.draroren.xqjyt.api;

import com.draroren.xqjyt.utility.NetworkUtils;

import java.util.HashMap;

public class MessageSender {
    private String language;

    public MessageSender(String language) {
        this.language = language;
    }

    public String sendMessageToAll(String teacherId,String teacherpwd,String detail,int classId) {
        HashMap<String, Object> parp = new HashMap<>();
        parp.put("teacherid", teacherId);
        parp.put("teacherpwd", teacherpwd);
        parp.put("detail", detail);
        // receiveid and isall are fixed at "2" and "0" for every call, and classId becomes text by
        // concatenation, so 12 is sent as "12".
        parp.put("receiveid","2");
        parp.put("classid", classId+"");
        parp.put("isall","0");
        parp.put("language",language);
        return NetworkUtils.sendRequest("http://school.example/tmobile.php?s=/Message/msgall/" , parp);
    }
}
