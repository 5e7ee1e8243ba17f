/*
 * Holds one name, value and type triple from the configuration XML. The parser constructor reads
 * the child elements of a ConfigParam element, and toString writes the triple back in the same
 * element layout, so parsed params can be rebuilt as XML text.
 */
package com.amazon.cardreader.android.magtek.config;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

final class ConfigParam {

   private String name;
   private String value;
   private String type;


   /**
    * The parser must already be inside a ConfigParam element; events are consumed up to and
    * including its closing tag, so the caller's parser continues after it.
    */
   ConfigParam(XmlPullParser parser) throws IOException, XmlPullParserException {
      boolean done = false;
      String currentTag = null;

      while(!done) {
         // 2, 3 and 4 are XmlPullParser.START_TAG, END_TAG and TEXT.
         switch(parser.next()) {
         case 2:
            currentTag = parser.getName();
            break;
         case 3:
            if(ConfigXmlTag.ConfigParam.name().equalsIgnoreCase(parser.getName())) {
               done = true;
            }

            // Clearing the tag stops text that follows a closing tag from being stored in a field.
            currentTag = null;
            break;
         case 4:
            // Tags are matched without regard to case, and text under any other tag is ignored.
            if(currentTag != null) {
               String text = parser.getText();
               if(currentTag.equalsIgnoreCase(ConfigXmlTag.Name.name())) {
                  this.name = text;
               } else if(currentTag.equalsIgnoreCase(ConfigXmlTag.Value.name())) {
                  this.value = text;
               } else if(currentTag.equalsIgnoreCase(ConfigXmlTag.Type.name())) {
                  this.type = text;
               }
            }
         }
      }

   }

   ConfigParam(String name, String value, String type) {
      this.name = name;
      this.value = value;
      this.type = type;
   }

   @Override
   public final String toString() {
      String template = "<ConfigParam><Name>%s</Name><Value>%s</Value><Type>%s</Type></ConfigParam>";
      Object[] formatArgs = new Object[3];
      formatArgs[0] = this.name;
      formatArgs[1] = this.value;
      formatArgs[2] = this.type;
      return String.format(template, formatArgs);
   }
}
