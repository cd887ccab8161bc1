<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<!DOCTYPE html>
<html>
<head><meta charset="UTF-8"><title>任务委托</title></head>
<body>
<p>委托 <c:out value="${roleRelegate.relegateNo}"/>: <c:out value="${roleRelegate.grantor}"/> → <c:out value="${roleRelegate.grantee}"/></p>
<p><c:out value="${roleRelegate.grantDesc}"/> (<c:out value="${roleRelegate.relegateTime}"/> – <c:out value="${roleRelegate.expireTime}"/>)</p>
</body>
</html>
