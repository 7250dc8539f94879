/*
 * Checks TicketXmlParser and HttpHelper against hand-written XML and JSON bodies, each wrapped in
 * an Apache HttpClient response built in memory, so no network is involved. The two response
 * helpers build an HTTP/1.1 response with a UTF-8 string entity. The tests then assert the colon-
 * or hash-joined strings the parsers return, and the null or error code they give when fields are
 * missing.
 */
package app.account.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.io.StringReader;

import org.apache.http.HttpVersion;
import org.apache.http.entity.StringEntity;
import org.apache.http.message.BasicHttpResponse;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TicketXmlParserTest {

  /**
   * Defaults to status 200, the case in which a body is parsed as a successful ticket.
   */
  private static BasicHttpResponse response(String body) throws Exception {
    return response(200, body);
  }

  /**
   * The reason phrase is left empty because only the status and the body are read by the parsers
   * under test.
   */
  private static BasicHttpResponse response(int status, String body) throws Exception {
    BasicHttpResponse response = new BasicHttpResponse(HttpVersion.HTTP_1_1, status, "");
    response.setEntity(new StringEntity(body, "UTF-8"));
    return response;
  }

  @Test
  public void ticketWithNameFallsBackToPrimaryName() throws Exception {
    // With Username present the result is value:ttl:userid:username, here v:60:7:u.
    assertEquals("v:60:7:u", TicketXmlParser.parseTicketWithName(response(
        "<IdentityInfo><TicketInfo><Value>v</Value><TTL>60</TTL><Userid>7</Userid>"
            + "<Username>u</Username></TicketInfo></IdentityInfo>")));
    // Without Username, PrimaryName fills the fourth field, and a bare TicketInfo root works as
    // well as one wrapped in IdentityInfo.
    assertEquals("v:60:7:p", TicketXmlParser.parseTicketWithName(response(
        "<TicketInfo><Value>v</Value><TTL>60</TTL><Userid>7</Userid>"
            + "<PrimaryName>p</PrimaryName></TicketInfo>")));
    // A ticket missing Userid and both names gives null rather than a partial string.
    assertNull(TicketXmlParser.parseTicketWithName(response(
        "<TicketInfo><Value>v</Value><TTL>60</TTL></TicketInfo>")));
  }

  @Test
  public void serviceAndGrantingTicketsAreJoined() {
    // Tickets named lpsust and lpstgt are joined as stValue:stTtl:tgtValue:tgtTtl, while a body
    // with no tickets yields USS-0x0200.
    assertEquals("a:60:b:120", TicketXmlParser.parseTicketReader(new StringReader(
        "<Tickets><TicketInfo><Name>lpsust</Name><Value>a</Value><TTL>60</TTL></TicketInfo>"
            + "<TicketInfo><Name>lpstgt</Name><Value>b</Value><TTL>120</TTL></TicketInfo></Tickets>")));
    assertEquals("USS-0x0200", TicketXmlParser.parseTicketReader(new StringReader("<Error/>")));
  }

  @Test
  public void errorCodeAndUrlAreRead() throws Exception {
    // Code and url are joined with '#', and parseCodeUrl on a body with no url returns the code
    // alone.
    assertEquals("USS-0701#http://x/auth", TicketXmlParser.parseCodeResponse(response(
        "<Error><Code>USS-0701</Code><url>http://x/auth</url></Error>")));
    assertEquals("USS-0101", TicketXmlParser.parseCodeUrl(new StringReader(
        "<Error><Code>USS-0101</Code></Error>")));
  }

  @Test
  public void brokenTicketsAndErrorBodies() throws Exception {
    // parseTicketBasic returns value:ttl:userid, and null once TTL and Userid are absent.
    assertEquals("v:60:7", TicketXmlParser.parseTicketBasic(response(
        "<TicketInfo><Value>v</Value><TTL>60</TTL><Userid>7</Userid></TicketInfo>")));
    assertNull(TicketXmlParser.parseTicketBasic(response("<TicketInfo><Value>v</Value></TicketInfo>")));
    // A lone ticket named lpsst comes back as a:60:null, while a lone lpstgt ticket yields
    // USS-0x0200.
    assertEquals("a:60:null", TicketXmlParser.parseTicketReader(new StringReader(
        "<T><TicketInfo><Name>lpsst</Name><Value>a</Value><TTL>60</TTL></TicketInfo></T>")));
    assertEquals("USS-0x0200", TicketXmlParser.parseTicketReader(new StringReader(
        "<T><TicketInfo><Name>lpstgt</Name><Value>b</Value><TTL>60</TTL></TicketInfo></T>")));
    // Input that is not XML gives null instead of throwing.
    assertNull(TicketXmlParser.parseCodeUrl(new StringReader("not xml")));

    // parseStatusCode reads a 200 as 0 and takes the number from the USS code in an error body,
    // 103 for USS-0103.
    assertEquals(0, HttpHelper.parseStatusCode(response(200, "")));
    assertEquals(103, HttpHelper.parseStatusCode(response(404, "<Error><Code>USS-0103</Code></Error>")));
    assertEquals("USS-0101", HttpHelper.getErrorMessage(response(401, "<Error><Code>USS-0101</Code></Error>")));
    // A non-XML error body maps to USS-0xh followed by the HTTP status, here USS-0xh502.
    assertEquals("USS-0xh502", HttpHelper.getErrorMessage(response(502, "<html>bad gateway</html>")));
    // JSON bodies are read from message.resultCode and message.errorcode.
    assertEquals("10000", HttpHelper.getResultCode(response("{\"message\":{\"resultCode\":\"10000\"}}")));
    assertEquals("0140", HttpHelper.getErrorCode(response("{\"message\":{\"errorcode\":\"0140\"}}")));
  }
}
