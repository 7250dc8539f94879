/*
 * XML bodies of ticket-service HTTP responses are turned into colon- or hash-joined strings with
 * an XmlPullParser. Each HttpResponse method first reads the whole entity into a String and parses
 * it either inline or through a Reader-based method. parseTicketWithName and parseTicketBasic stop
 * at the first TicketInfo element, parseTicketReader scans every TicketInfo to pick a service
 * ticket and a TGT, and parseCodeUrl joins a Code with any url values. Tag names are matched
 * case-insensitively apart from the ticket names, and failures end in null or an error-code string
 * rather than an exception.
 */
package app.account.api;

import java.io.Reader;
import java.io.StringReader;

import org.apache.http.HttpResponse;
import org.apache.http.util.EntityUtils;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

// Event types: 1 = END_DOCUMENT, 2 = START_TAG, 3 = END_TAG
public class TicketXmlParser
{
  /**
   * Reads only the first TicketInfo and returns "value:ttl:userid:name". Value "v", TTL "60",
   * Userid "7" and Username "u" give "v:60:7:u". Without Username, PrimaryName is used, and
   * without either the name is left out ("v:60:7"). A missing Value, TTL or Userid, no TicketInfo,
   * or a parse error gives null.
   */
  public static String parseTicketWithName(HttpResponse httpResponse)
  {
    String value = null;
    String ttl = null;
    String userid = null;
    String username = null;
    String primaryName = null;
    try
    {
      XmlPullParserFactory pullFactory = XmlPullParserFactory.newInstance();
      pullFactory.setNamespaceAware(true);
      XmlPullParser xpp = pullFactory.newPullParser();

      xpp.setInput(new StringReader(EntityUtils.toString(httpResponse.getEntity())));

      int eventType = xpp.getEventType();
      // The outer loop skips every event until the first TicketInfo start tag; reaching the end of
      // the document without one falls out to null.
      while (eventType != 1)
      {
        if ((eventType != 2) || 
          (!xpp.getName().equalsIgnoreCase("TicketInfo"))) {
          eventType = xpp.next();
        }
        else
        {
          int subType = 0;
          while (true)
          {
            // Reads the children of TicketInfo. nextText consumes each recognized child through
            // its end tag, so an end tag seen here belongs either to an unrecognized child or to
            // the closing TicketInfo.
            subType = xpp.next();
            if (subType == 2)
            {
              if (xpp.getName().equalsIgnoreCase("Value"))
              {
                value = xpp.nextText();
              }
              else if (xpp.getName().equalsIgnoreCase("TTL"))
              {
                ttl = xpp.nextText();
              }
              else if (xpp.getName().equalsIgnoreCase("Userid"))
              {
                userid = xpp.nextText();
              }
              else if (xpp.getName().equalsIgnoreCase("Username"))
              {
                username = xpp.nextText();
              }
              else if (xpp.getName().equalsIgnoreCase("PrimaryName"))
                primaryName = xpp.nextText();
            }
            else if ((subType == 3) && 
              (xpp.getName().equalsIgnoreCase("TicketInfo")))
            {
              break;
            }
          }
          if ((value != null) && (ttl != null) && (userid != null))
          {
            if (username == null)
              return value + ":" + ttl + ":" + userid + (primaryName == null ? "" : ":" + primaryName);

            return value + ":" + ttl + ":" + userid + ":" + username;
          }

          return null;
        }
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
    return null;
  }

  /**
   * Works like parseTicketWithName without the name fields: Value "v", TTL "60" and Userid "7"
   * give "v:60:7". Missing any of the three, or a parse failure, gives null.
   */
  public static String parseTicketBasic(HttpResponse httpResponse)
  {
    String value = null;
    String ttl = null;
    String userid = null;
    try
    {
      XmlPullParserFactory pullFactory = XmlPullParserFactory.newInstance();
      pullFactory.setNamespaceAware(true);
      XmlPullParser xpp = pullFactory.newPullParser();

      xpp.setInput(new StringReader(EntityUtils.toString(httpResponse.getEntity())));

      int eventType = xpp.getEventType();
      while (eventType != 1)
      {
        if ((eventType != 2) || 
          (!xpp.getName().equalsIgnoreCase("TicketInfo"))) {
          eventType = xpp.next();
        }
        else
        {
          int subType = 0;
          while (true)
          {
            subType = xpp.next();
            if (subType == 2)
            {
              if (xpp.getName().equalsIgnoreCase("Value"))
              {
                value = xpp.nextText();
              }
              else if (xpp.getName().equalsIgnoreCase("TTL"))
              {
                ttl = xpp.nextText();
              }
              else if (xpp.getName().equalsIgnoreCase("Userid"))
                userid = xpp.nextText();
            }
            else if ((subType == 3) && 
              (xpp.getName().equalsIgnoreCase("TicketInfo")))
            {
              break;
            }
          }
          if ((value != null) && (ttl != null) && (userid != null))
          {
            return value + ":" + ttl + ":" + userid;
          }

          return null;
        }
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
    return null;
  }

  public static String parseTicketOrError(HttpResponse httpResponse)
  {
    try {
      // parseTicketReader catches its own parse errors, so "USS-0200" comes back only when reading
      // the entity fails; a body without a service ticket gives parseTicketReader's "USS-0x0200".
      return parseTicketReader(new StringReader(EntityUtils.
        toString(httpResponse.getEntity())));
    } catch (Exception e) {
      e.printStackTrace();
    }
    return "USS-0200";
  }

  /**
   * Returns "stValue:stTTL:tgtValue:tgtTTL". An lpsst ticket with value "a" and TTL "60" plus an
   * lpstgt ticket with value "b" and TTL "120" give "a:60:b:120". With no TGT the last part is the
   * text "null", as in "a:60:null".
   */
  public static String parseTicketReader(Reader reader)
  {
    String name = null;
    String value = null;
    String ttl = null;

    String lpStTicket = null;
    String tgtTicket = null;
    try
    {
      XmlPullParserFactory pullFactory = XmlPullParserFactory.newInstance();
      pullFactory.setNamespaceAware(true);
      XmlPullParser xpp = pullFactory.newPullParser();
      xpp.setInput(reader);

      int eventType = xpp.getEventType();
      while (eventType != 1)
      {
        if ((eventType != 2) || 
          (!xpp.getName().equalsIgnoreCase("TicketInfo")))
        {
          eventType = xpp.next();
        } else {
          int subType = 0;
          while (true)
          {
            subType = xpp.next();
            if (subType == 2)
            {
              if (xpp.getName().equalsIgnoreCase("Name"))
              {
                name = xpp.nextText();
              }
              else if (xpp.getName().equalsIgnoreCase("Value"))
              {
                value = xpp.nextText();
              }
              else if (xpp.getName().equalsIgnoreCase("TTL"))
                ttl = xpp.nextText();
            }
            else if ((subType == 3) && 
              (xpp.getName().equalsIgnoreCase("TicketInfo")))
            {
              // Name, Value and TTL must all appear in this TicketInfo or it is ignored. "lpsst"
              // is matched case-insensitively but "lpsust" and "lpstgt" only exactly, and a later
              // element filling the same slot replaces an earlier one.
              if ((name != null) && (value != null) && (ttl != null))
              {
                String valueTTL;
                // Both the "lpsst" and the "lpsust" ticket fill the service ticket slot
                if ("lpsst".equalsIgnoreCase(name))
                {
                  valueTTL = value + ":" + ttl;
                  lpStTicket = valueTTL;
                }
                else if ("lpsust".equals(name))
                {
                  valueTTL = value + ":" + ttl;
                  lpStTicket = valueTTL;
                }
                else if ("lpstgt".equals(name))
                {
                  valueTTL = value + ":" + ttl;
                  tgtTicket = valueTTL;
                }
              }

              break;
            }
          }

          // Parsing continues after each TicketInfo so that later elements are also read, each
          // with only its own name, value and TTL.
          name = value = ttl = null;
          eventType = xpp.next();
        }
      }
    } catch (Exception e) {
      e.printStackTrace();
    }

    String result = null;

    // Without a service ticket the error code is returned even if a TGT was found; tickets read
    // before a parse error still count.
    if (lpStTicket == null) {
      result = "USS-0x0200";
    }
    else {
      result = lpStTicket + ":" + tgtTicket;
    }
    return result;
  }

  public static String parseCodeResponse(HttpResponse httpResponse)
  {
    try
    {
      // Returns null when reading the entity fails; parseCodeUrl handles its own parse errors.
      return parseCodeUrl(new StringReader(EntityUtils.toString(httpResponse.getEntity())));
    }
    catch (Exception e) {
      e.printStackTrace();
    }return null;
  }

  public static String parseCodeUrl(Reader reader)
  {
    String retvalue = null;
    try {
      XmlPullParserFactory pullFactory = XmlPullParserFactory.newInstance();
      pullFactory.setNamespaceAware(true);
      XmlPullParser xpp = pullFactory.newPullParser();
      xpp.setInput(reader);

      int eventType = xpp.getEventType();
      while (eventType != 1)
      {
        // Each Code replaces the result so far, and each non-empty url is appended after "#". Code
        // "0" followed by urls "u1" and "u2" gives "0#u1#u2", and a url before any Code gives
        // "null#u1".
        if (eventType == 2)
        {
          if (xpp.getName().equalsIgnoreCase("Code"))
          {
            retvalue = xpp.nextText();
          }
          else if (xpp.getName().equalsIgnoreCase("url"))
          {
            String value = xpp.nextText();
            if ((value != null) && (!"".equalsIgnoreCase(value))) {
              retvalue = retvalue + "#" + value;
            }
          }
        }

        // After nextText the parser sits on the element's end tag, so next moves past it without
        // skipping a sibling.
        eventType = xpp.next();
      }
      return retvalue;
    }
    catch (Exception e) {
      // Any parse error discards partial results and gives null.
      e.printStackTrace();
    }return null;
  }
}
