/*
 * Element names that ConfigParam looks for, compared without regard to case.
 */
package com.amazon.cardreader.android.magtek.config;

enum ConfigXmlTag {

   ConfigParam,
   Name,
   Value,
   Type;

}
