package com.jalnetec.util;

/**
 * <code>LocaleUtil</code> is a utility class to validate and examine 
 * locale strings. 
 */

public class LocaleUtil
{
   /**
    * Check if a locale is being well formatted for navigation
    * @param locale a Locale String
    * @return true if the locale if valid, otherwise false.   
    */
   public static boolean validateLocale(String locale)
   {
      // Any five-character string with a dash at index 2 passes, such as "en-US". The other
      // characters are not checked.
      if ( StringUtil.stringEmpty(locale) 
         || (locale.length() != 5) 
         || (locale.indexOf("-") != 2) )
         return false;
      return true;
   }

   /**
    * Check if two locale match by their language
    * @param locale1 a Locale String
    * @param locale2 a Locale String
    * @return true if two locale match by their language, otherwise false.   
    */
   public static boolean isLanguageMatched(String locale1, String locale2)
   {
      if ( StringUtil.stringEmpty(locale1) 
            || StringUtil.stringEmpty(locale2) )
         return false;
        // Compares the first two characters, ignoring case. A non-empty string shorter than two
        // characters makes substring throw.
        return locale1.substring(0, 2).equalsIgnoreCase(locale2.substring(0, 2));
   }
   
   /**
    * Check if two locale match by their country
    * @param locale1 a Locale String
    * @param locale2 a Locale String
    * @return true if two locale match by their country, otherwise false.   
    */
   public static boolean isCountryMatched(String locale1, String locale2)
   {
      if ( StringUtil.stringEmpty(locale1) 
            || StringUtil.stringEmpty(locale2) )
         return false;
        // Compares everything from index 3 on, ignoring case, so "en-US" and "fr-us" match. A
        // non-empty string shorter than three characters makes substring throw.
        return locale1.substring(3).equalsIgnoreCase(locale2.substring(3));
   }

   
   /**
    * Check if a specified locale is among the list of locales and is a complete match.
    * @param locale a Locale String
    * @param locales a list of locale Strings
    * @return true if the locale is in the list, otherwise false.   
    */
   public static boolean isLocaleFound(String locale, String[] locales)
   {
      // A null list gives false instead of an exception.
      if ( StringUtil.stringEmpty(locale) 
            || (null == locales) )
         return false; // don't trigger exception here, just get notice
      
      boolean localeFound = false;
      for (int i =0; i < locales.length; i ++)
      {
         // Both the language and the country must match, ignoring case, so "en-US" matches
         // "EN-us".
         if (isLanguageMatched(locale, locales[i])
               && isCountryMatched(locale, locales[i]))
         {
            localeFound = true;
            break;
         }
      }
      return localeFound;
   }
   
   /**
    * Check if a specified locale's language is among the list of locales.
    * @param locale a Locale String
    * @param locales a list of locale Strings
    * @return true if the locale's language is in the list, otherwise false.   
    */
   public static boolean isLanguageFound(String locale, String[] locales)
   {
      if ( StringUtil.stringEmpty(locale) 
            || (null == locales) )
         return false; // don't trigger exception here, just get notice
      
      boolean languageFound = false;
      for (int i =0; i < locales.length; i ++)
      {
         // Only the language is compared, so "en-GB" is found in a list holding "en-US".
         if (isLanguageMatched(locale, locales[i]))
         {
            languageFound = true;
            break;
         }
      }
      return languageFound;
   }
   
}
