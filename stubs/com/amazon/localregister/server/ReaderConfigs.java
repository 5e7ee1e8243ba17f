// Stand-in for the app's backend (replacement server): the swipe reader's audio configurations per phone
// model, as the card-reader layer fetches them. It serves the cloud config
// index (<root>/reader-configs/file_config.json), the zipped configuration file it names, and the device
// configuration service that MagensaConfigTask posts its SOAP request to (<root>/reader-configs/magensa).
package com.amazon.localregister.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import com.amazon.localregister.server.ReplacementServer.Reply;

final class ReaderConfigs {
    /**
     * {manufacturer, model, ConfigParam elements}: the phones whose audio settings are known; the
     * cloud file holds the first CLOUD_PHONES of them, the device configuration service all.
     */
    private static final String[][] PHONES = {
        {"motorola", "XT1254", param("INPUT_AUDIO_SOURCE", "VRECOG", "String") + param("INPUT_SAMPLE_RATE_IN_HZ", "44100", "Integer")},
        {"LGE", "Nexus 5", param("INPUT_SAMPLE_RATE_IN_HZ", "44100", "Integer")},
        {"samsung", "SM-G920V", param("INPUT_SAMPLE_RATE_IN_HZ", "48000", "Integer")},
    };
    private static final int CLOUD_PHONES = 2;
    private static final int VERSION = 1;

    private final ReplacementServer server;

    ReaderConfigs(ReplacementServer server) {
        this.server = server;
    }

    private static String param(String name, String value, String type) {
        return "<ConfigParam><Name>" + name + "</Name><Value>" + value + "</Value><Type>" + type + "</Type></ConfigParam>";
    }

    private static String configuration(String[] phone) {
        return "<SCRAConfiguration><DeviceInfo><Device>" + phone[0] + "</Device><Model>" + phone[1]
                + "</Model><Status>1</Status></DeviceInfo><ConfigParams>" + phone[2] + "</ConfigParams></SCRAConfiguration>";
    }

    Reply handle(ReplacementServer.Call c, String rest) {
        switch (rest) {
            case "/file_config.json": {
                JsonObject file = new JsonObject();
                file.addProperty("filename", "audio_configs.zip");
                file.addProperty("url", server.root() + "/reader-configs/audio_configs.zip");
                file.addProperty("version", VERSION);
                JsonArray files = new JsonArray();
                files.add(file);
                JsonObject r = new JsonObject();
                r.add("files", files);
                return Reply.ok(r);
            }
            case "/audio_configs.zip": {
                StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?>\n<SCRAConfigurations>\n");
                for (int i = 0; i < CLOUD_PHONES; i++) {
                    xml.append("  ").append(configuration(PHONES[i])).append('\n');
                }
                xml.append("</SCRAConfigurations>\n");
                ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
                    zip.putNextEntry(new ZipEntry("audio_configs.xml"));
                    zip.write(Json.utf8(xml.toString()));
                    zip.closeEntry();
                } catch (IOException e) {
                    throw new UncheckedIOException(e);
                }
                return new Reply(200, "application/zip", bytes.toByteArray());
            }
            case "/magensa":
                return magensa(c.text());
            default:
                throw new ReplacementServer.ApiError(404, "NOT_FOUND", "BAD_DATA", false, "No such resource: " + c.path);
        }
    }

    /** GetDeviceConfigWithAuthentication: the configuration of the posted Device and Model, or status 1. */
    private static Reply magensa(String soap) {
        String device = tag(soap, "Device");
        String model = tag(soap, "Model");
        String found = null;
        for (String[] phone : PHONES) {
            if (phone[0].equalsIgnoreCase(device) && phone[1].equalsIgnoreCase(model)) {
                found = configuration(phone);
            }
        }
        String payload = found == null
                ? "<StatusCode><Number>1</Number><Message>No configuration for this device</Message></StatusCode>"
                : "<SCRAConfigurations>" + found + "</SCRAConfigurations><StatusCode><Number>0</Number></StatusCode>";
        String body = "<?xml version=\"1.0\" encoding=\"utf-8\"?><soap:Envelope xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\">"
                + "<soap:Body><GetDeviceConfigWithAuthenticationResponse xmlns=\"http://ns.magtek.com/deviceconfig/\">"
                + "<GetDeviceConfigWithAuthenticationResult><Payload>" + payload + "</Payload>"
                + "</GetDeviceConfigWithAuthenticationResult></GetDeviceConfigWithAuthenticationResponse></soap:Body></soap:Envelope>";
        return new Reply(200, "text/xml; charset=utf-8", Json.utf8(body));
    }

    private static String tag(String xml, String name) {
        Matcher m = Pattern.compile("<" + name + ">([^<]*)</" + name + ">").matcher(xml);
        return m.find() ? m.group(1).trim() : "";
    }
}
