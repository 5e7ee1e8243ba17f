// Stand-in for the app's backend (replacement server): catalog items (paged by
// id), categories kept in the settings blob, and item images uploaded by PUT to a one-time URL and
// served back by plain GET.
package com.amazon.localregister.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.math.BigDecimal;
import java.util.Iterator;
import java.util.Map;
import java.util.UUID;

import com.amazon.localregister.server.ReplacementServer.Call;
import com.amazon.localregister.server.ReplacementServer.Reply;

final class Catalog {
    private final ReplacementServer server;

    Catalog(ReplacementServer server) {
        this.server = server;
    }

    private static JsonArray categories(ServerMerchant m) {
        JsonObject holder = Json.o(m.settings, "catalogCategories");
        JsonArray list = Json.a(holder, "categories");
        holder.add("categories", list);
        m.settings.add("catalogCategories", holder);
        return list;
    }

    private static boolean hasCategory(ServerMerchant m, String id) {
        for (JsonElement e : categories(m)) {
            if (id.equals(Json.s(e.getAsJsonObject(), "id"))) {
                return true;
            }
        }
        return false;
    }

    /** CatalogItems page: items after the itemId cursor (id order), in the asked category. */
    JsonObject items(ServerMerchant m, String request) {
        JsonObject q = Json.parseObject(request);
        String after = Json.s(q, "itemId");
        int size = (int) Math.max(1, Math.min(100, Json.d(q, "pageSize", 20)));
        String category = Json.s(q, "category");
        JsonArray items = new JsonArray();
        boolean more = false;
        Map<String, JsonObject> rest = after == null ? m.catalog : m.catalog.tailMap(after, false);
        for (JsonObject item : rest.values()) {
            if (category != null && !category.equals("ALL") && !Json.a(item, "categories").contains(
                    new com.google.gson.JsonPrimitive(category))) {
                continue;
            }
            if (items.size() == size) {
                more = true;
                break;
            }
            items.add(item.deepCopy());
        }
        JsonObject r = new JsonObject();
        r.add("items", items);
        r.addProperty("hasMoreItems", more);
        return r;
    }

    /** Creates or updates an item; a pending photo gets a one-time upload URL and its final URL. */
    JsonObject saveItem(ServerMerchant m, JsonObject body) {
        String id = Json.s(body, "id");
        String name = Json.s(body, "name");
        if (id == null || id.trim().isEmpty()) {
            throw ReplacementServer.badData("VALIDATION_ERROR", "The item has no id.");
        }
        if (name == null || name.trim().isEmpty()) {
            throw ReplacementServer.badData("VALIDATION_ERROR", "Give the item a name.");
        }
        JsonArray variants = new JsonArray();
        int index = 0;
        for (JsonElement e : Json.a(body, "variants")) {
            JsonObject in = e.getAsJsonObject();
            if (Json.money(in, "price").signum() < 0) {
                throw ReplacementServer.badData("VALIDATION_ERROR", "A price cannot be negative.");
            }
            JsonObject v = new JsonObject();
            v.addProperty("desc", Json.s(in, "desc") == null ? "" : Json.s(in, "desc"));
            v.addProperty("id", Json.s(in, "id") == null ? UUID.randomUUID().toString() : Json.s(in, "id"));
            v.addProperty("index", index++);
            v.addProperty("price", Json.str(Json.money(in, "price")));
            variants.add(v);
        }
        if (variants.size() == 0) {
            throw ReplacementServer.badData("VALIDATION_ERROR", "Give the item a price.");
        }
        JsonArray categories = new JsonArray();
        for (JsonElement e : Json.a(body, "categories")) {
            String c = e.isJsonPrimitive() ? e.getAsString() : null;
            if (c != null && !c.equals("ALL") && hasCategory(m, c) && !categories.contains(e)) {
                categories.add(c);
            }
        }
        String tax = Json.s(body, "taxRateOverride");
        if (tax != null) {
            try {
                if (new BigDecimal(tax.trim()).signum() < 0) {
                    throw ReplacementServer.badData("VALIDATION_ERROR", "A tax rate cannot be negative.");
                }
            } catch (NumberFormatException e) {
                throw ReplacementServer.badData("VALIDATION_ERROR", "The tax rate is not a number.");
            }
        }
        JsonObject item = new JsonObject();
        item.addProperty("id", id);
        item.addProperty("name", name.trim());
        String image = Json.s(body, "image");
        String uploadUrl = null;
        if (Json.b(body, "needsImageUpload")) {
            String file = id.replaceAll("[^A-Za-z0-9.-]", "_") + "-" + UUID.randomUUID() + ".jpg";
            String key = UUID.randomUUID().toString();
            server.uploads.put(key, new String[] {m.email, id, file});
            image = server.root() + "/images/" + file;
            uploadUrl = server.root() + "/images/upload/" + key;
        }
        if (image != null) {
            item.addProperty("image", image);
        }
        if (tax != null) {
            item.addProperty("taxRateOverride", tax.trim());
        }
        item.add("categories", categories);
        item.add("variants", variants);
        JsonObject price = new JsonObject();
        price.addProperty("iso", "USD");
        item.add("price", price);
        m.catalog.put(id, item);
        JsonObject r = item.deepCopy();
        if (uploadUrl != null) {
            r.addProperty("imageUploadURL", uploadUrl);
        }
        r.addProperty("needsImageUpload", false);
        return r;
    }

    /** Deletes an item; answers the deleted item (or what was sent, if it was already gone). */
    JsonObject deleteItem(ServerMerchant m, JsonObject body) {
        String id = Json.s(body, "id");
        JsonObject old = id == null ? null : m.catalog.remove(id);
        if (old == null) {
            old = body.deepCopy();
            old.add("categories", Json.a(old, "categories"));
            old.add("variants", Json.a(old, "variants"));
        }
        return old;
    }

    JsonObject saveCategory(ServerMerchant m, JsonObject body) {
        String id = Json.s(body, "id");
        String name = Json.s(body, "name");
        if (id == null || id.trim().isEmpty() || id.equals("ALL")) {
            throw ReplacementServer.badData("VALIDATION_ERROR", "This category cannot be changed.");
        }
        if (name == null || name.trim().isEmpty()) {
            throw ReplacementServer.badData("VALIDATION_ERROR", "Give the category a name.");
        }
        JsonObject category = new JsonObject();
        category.addProperty("id", id);
        category.addProperty("name", name.trim());
        category.addProperty("index", (int) Json.d(body, "index", 0));
        JsonArray list = categories(m);
        for (int i = 0; i < list.size(); i++) {
            if (id.equals(Json.s(list.get(i).getAsJsonObject(), "id"))) {
                list.set(i, category);
                return category.deepCopy();
            }
        }
        list.add(category);
        return category.deepCopy();
    }

    /** Deletes a category from the settings and from every item that had it. */
    JsonObject deleteCategory(ServerMerchant m, JsonObject body) {
        String id = Json.s(body, "id");
        if (id == null || id.equals("ALL")) {
            throw ReplacementServer.badData("VALIDATION_ERROR", "This category cannot be deleted.");
        }
        JsonObject removed = body.deepCopy();
        for (Iterator<JsonElement> it = categories(m).iterator(); it.hasNext(); ) {
            JsonObject c = it.next().getAsJsonObject();
            if (id.equals(Json.s(c, "id"))) {
                removed = c;
                it.remove();
            }
        }
        for (JsonObject item : m.catalog.values()) {
            Json.a(item, "categories").remove(new com.google.gson.JsonPrimitive(id));
        }
        return removed;
    }

    /** PUT images/upload/<one-time key> stores the JPEG; GET images/<file> serves it. */
    Reply image(Call c, String rest) {
        if (rest.startsWith("upload/")) {
            String[] target = "PUT".equals(c.method) ? server.uploads.remove(rest.substring("upload/".length())) : null;
            if (target == null) {
                throw new ReplacementServer.ApiError(403, "UPLOAD_NOT_ALLOWED", "AUTHENTICATION", false,
                        "This upload link is not valid.");
            }
            if (c.body.length < 2 || (c.body[0] & 0xFF) != 0xFF || (c.body[1] & 0xFF) != 0xD8) {
                throw ReplacementServer.badData("VALIDATION_ERROR", "The image must be a JPEG.");
            }
            server.images.put(target[2], c.body);
            JsonObject r = new JsonObject();
            r.addProperty("image", server.root() + "/images/" + target[2]);
            return Reply.ok(r);
        }
        byte[] bytes = server.images.get(rest);
        if (bytes == null) {
            throw new ReplacementServer.ApiError(404, "NOT_FOUND", "BAD_DATA", false, "No such image.");
        }
        return new Reply(200, "image/jpeg", bytes);
    }
}
