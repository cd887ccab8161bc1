<%-- The edit view shows the request as the info view does; the controller has left only the lines the user may edit. --%>
<%@ include file="offerReqInfo.jsp" %>
