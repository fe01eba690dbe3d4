<%@ page contentType="text/html; charset=UTF-8" %>
<% request.setCharacterEncoding("UTF-8"); %>
<jsp:useBean id="xml" class="com.telvovio.demo.jsp.XmlBean" scope="page"/>
<jsp:setProperty name="xml" property="XML" param="xml"/>
<jsp:setProperty name="xml" property="source"/>
<% xml.createChart(request); %>
<html>
<head><title>XML chart</title></head>
<body>
<h2>XML chart</h2>
<p>Examples: <a href="xml.jsp?source=sales">sales</a> <a href="xml.jsp?source=pie">pie</a></p>
<%= xml.getImageTag() %>
<%= xml.getImageMap() %>
<form action="xml.jsp" method="post">
  <textarea name="xml" rows="20" cols="80"><%= xml.getXML().replace("&", "&amp;").replace("<", "&lt;") %></textarea><br>
  <input type="submit" value="Draw">
</form>
</body>
</html>
