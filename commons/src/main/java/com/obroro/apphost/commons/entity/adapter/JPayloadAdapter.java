/*
 * Gson adapter that writes each JBaseTicket as a two-member object, with the runtime class name
 * under type and the ticket's own fields under data. On reading, it loads that class and lets Gson
 * fill it from data, so a payload declared as JBaseTicket comes back as its concrete subclass.
 */
package com.obroro.apphost.commons.entity.adapter;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;
import com.obroro.apphost.commons.entity.websocket.JBaseTicket;

import java.lang.reflect.Type;

/**
 * Writes a ticket as {"type": ticket class name, "data": ticket fields}, so reading it back gives
 * the same ticket class.
 */
public class JPayloadAdapter implements JsonSerializer<JBaseTicket>, JsonDeserializer<JBaseTicket> {

    private static final String TYPE = "type";
    private static final String DATA = "data";

    @Override
    public JsonElement serialize(JBaseTicket src, Type typeOfSrc, JsonSerializationContext context) {
        JsonObject json = new JsonObject();
        json.addProperty(TYPE, src.getClass().getName());
        // Serializing with the runtime class rather than typeOfSrc keeps the subclass fields; with
        // the base type only roomNumber and userCode would be written.
        json.add(DATA, context.serialize(src, src.getClass()));
        return json;
    }

    @Override
    public JBaseTicket deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
        JsonObject object = json.getAsJsonObject();
        try {
            // Passing false loads the class without running its static initializers, and
            // asSubclass throws ClassCastException when the named class is not a ticket.
            Class<? extends JBaseTicket> type = Class.forName(object.get(TYPE).getAsString(), false, JBaseTicket.class.getClassLoader())
                    .asSubclass(JBaseTicket.class);
            return context.deserialize(object.get(DATA), type);
        } catch (ClassNotFoundException | ClassCastException e) {
            throw new JsonParseException(e);
        }
    }
}
