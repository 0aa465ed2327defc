/*
 * Builds one broadcast record from a JSON object by copying each key that is present and not JSON
 * null into its field. Keys that are missing keep their defaults: null strings, zero recipients
 * and empty name arrays. The nested "content" object is handed to MessageInfo's own JSON
 * constructor. The Gson annotations map the same wire keys, so Gson-based serialization uses the
 * field names the constructor reads.
 */
package com.ralvarix.omnichat.revamp.broadcast.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import com.ralvarix.omnichat.revamp.broadcast.holder.BaseViewHolder;
import com.ralvarix.omnichat.revamp.chat.model.MessageInfo;

import java.io.Serializable;

public class BroadcastMessage implements Serializable{

    @Expose
    @SerializedName("id")
    private String id;

    @Expose
    @SerializedName("total_recipient")
    private int totalRecipient;

    @Expose
    @SerializedName("toid")
    private String toid;

    @Expose
    @SerializedName("tonames")
    private String tonames;

    /**
     * Not annotated and never set by the constructor, so it stays null until a caller assigns it
     * directly.
     */
    public String chatTime;

    @Expose
    @SerializedName("content")
    private MessageInfo content;

    @Expose
    @SerializedName("togrpids")
    private String togrpids;

    @Expose
    @SerializedName("togrpnames")
    private String[] togrpnames = new String[] {};

    @Expose
    @SerializedName("tonames_json")
    private String[] tonames_json = new String[] {};

    @Expose
    @SerializedName("created_on")
    private String createdOn;

    @Expose
    @SerializedName("createtime")
    private String createtime;

    /**
     * Marked transient so that Java serialization, and Gson by default, skip the view holder when
     * the message is serialized.
     */
    public transient BaseViewHolder holder;

    /**
     * Not annotated and not parsed, so it stays 0 unless a caller sets it.
     */
    public int position;

    /**
     * Each key is guarded with isNull, which is true both for an absent key and for an explicit
     * JSON null, so such keys never throw and simply keep the field default.
     */
    public BroadcastMessage(JSONObject jsonObject)
    {
        try {
            if(jsonObject.isNull("id") == false)
                this.id = jsonObject.getString("id");
            if(jsonObject.isNull("total_recipient") == false)
                this.totalRecipient = jsonObject.getInt("total_recipient");
            if(jsonObject.isNull("toid") == false)
                this.toid = jsonObject.getString("toid");
            if(jsonObject.isNull("tonames") == false)
                this.tonames = jsonObject.getString("tonames");
            if(jsonObject.isNull("togrpids") == false)
                this.togrpids = jsonObject.getString("togrpids");
            if(jsonObject.isNull("togrpnames") == false)
            {
                // If "togrpnames" holds a non-array value, such as a plain string, it is ignored
                // and the empty default stays.
                if(jsonObject.get("togrpnames") instanceof JSONArray)
                {
                    this.togrpnames = new String[jsonObject.getJSONArray("togrpnames").length()];
                    for (int i = 0 ; i < jsonObject.getJSONArray("togrpnames").length(); i++)
                        this.togrpnames[i] = String.valueOf(jsonObject.getJSONArray("togrpnames").get(i));
                }
            }
            if(jsonObject.isNull("tonames_json") == false)
            {
                if(jsonObject.get("tonames_json") instanceof JSONArray)
                {
                    this.tonames_json = new String[jsonObject.getJSONArray("tonames_json").length()];
                    for (int i = 0 ; i < jsonObject.getJSONArray("tonames_json").length(); i++)
                        this.tonames_json[i] = String.valueOf(jsonObject.getJSONArray("tonames_json").get(i));
                }
            }
            // getJSONObject throws if "content" is not an object, which ends parsing at this
            // point.
            if(jsonObject.isNull("content") == false)
                this.content = new MessageInfo(jsonObject.getJSONObject("content"));
            if(jsonObject.isNull("created_on") == false)
                this.createdOn = jsonObject.getString("created_on");
            if(jsonObject.isNull("createtime") == false)
                this.createtime = jsonObject.getString("createtime");

        } catch (JSONException e) {
            // One type mismatch stops every later step, while fields set earlier are kept; for
            // example, a non-numeric "total_recipient" leaves toid, content and the times unset.
            e.printStackTrace();
        }

    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public int getTotalRecipient() {
        return totalRecipient;
    }

    public void setTotalRecipient(int totalRecipient) {
        this.totalRecipient = totalRecipient;
    }

    public String getToid() {
        return toid;
    }

    public void setToid(String toid) {
        this.toid = toid;
    }

    public String getTonames() {
        return tonames;
    }

    public void setTonames(String tonames) {
        this.tonames = tonames;
    }

    public MessageInfo getContent() {
        return content;
    }

    public void setContent(MessageInfo content) {
        this.content = content;
    }

    public String getCreatedOn() {
        return createdOn;
    }

    public void setCreatedOn(String createdOn) {
        this.createdOn = createdOn;
    }

    public String getCreatetime() {
        return createtime;
    }

    public void setCreatetime(String createtime) {
        this.createtime = createtime;
    }

    public String getTogrpids() {
        return togrpids;
    }

    public void setTogrpids(String togrpids) {
        this.togrpids = togrpids;
    }

    /**
     * Returns the field's own array, so changes a caller makes to its elements change this
     * message.
     */
    public String[] getTogrpnames() {
        return togrpnames;
    }

    public void setTogrpnames(String[] togrpnames) {
        this.togrpnames = togrpnames;
    }

    public String[] getTonames_json() {
        return tonames_json;
    }

    public void setTonames_json(String[] tonames_json) {
        this.tonames_json = tonames_json;
    }
}
