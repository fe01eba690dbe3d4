<%@ page contentType="text/html; charset=UTF-8" %>
<jsp:useBean id="loan" class="com.telvovio.demo.jsp.Loan" scope="page"/>
<jsp:setProperty name="loan" property="*"/>
<% loan.createCharts(request); %>
<html>
<head><title>Loan</title></head>
<body>
<h2>Loan</h2>
<form action="loan.jsp" method="get">
  Amount <input name="amount" size="10" value="<%= loan.getAmount() %>">
  Rate (% per year) <input name="rate" size="5" value="<%= loan.getRate() %>">
  Years <input name="years" size="3" value="<%= loan.getYears() %>">
  <input type="submit" value="Compute">
</form>
<p>Monthly payment: <b><jsp:getProperty name="loan" property="payment"/></b><br>
Total interest: <b><jsp:getProperty name="loan" property="totalInterest"/></b></p>
<p><%= loan.getPrincipalChartImageTag() %> <%= loan.getInterestChartImageTag() %></p>
<jsp:getProperty name="loan" property="table"/>
</body>
</html>
