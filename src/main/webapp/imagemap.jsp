<%@ page contentType="text/html; charset=UTF-8" %>
<jsp:useBean id="imagemap" class="com.telvovio.demo.jsp.ImagemapBean" scope="page"/>
<jsp:setProperty name="imagemap" property="explode"/>
<% imagemap.createChart(request); %>
<html>
<head><title>Image map</title></head>
<body>
<h2>Image map</h2>
<p>Click a slice to explode it.</p>
<%= imagemap.getImageTag() %>
<%= imagemap.getImageMap() %>
</body>
</html>
