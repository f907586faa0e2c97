/*
 * Static entry point for route requests: the first requestRoute call lazily creates a
 * RouteRequestXmlBuilder, and every call forwards its arguments to that shared instance's
 * performRequest.
 */
package sdk;

import com.jalnetec.nb.navigation.Preferences;
import com.jalnetec.nb.navigation.RouteParameters;

abstract public class RouteRequestDispatcher 
{
   private static RouteRequestDispatcher _instance;
   
   public static void requestRoute( RouteParameters reference,
         TemplateElement templateElement, Preferences favor) 
   {
      if (_instance == null)
      {
         _instance = new RouteRequestXmlBuilder ();
      }
          
      _instance.performRequest (reference, templateElement, favor);
   }
   
   abstract protected void performRequest( RouteParameters reference,
         TemplateElement te, Preferences favor);
   
   /**
    * Dropping the instance makes the next requestRoute build a new one.
    */
   static public void clearInstance() {
        _instance = null;
   }
}
