<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<!DOCTYPE html>
<html>
<head><meta charset="UTF-8"><title><c:out value="${moduleParam.moduleName}"/></title></head>
<body>
<h3><c:out value="${nodeInfoMap.nodeName}"/>（<c:out value="${moduleParam.moduleName}"/>）</h3>
<p>流程 <c:out value="${flowInstId}"/>，节点 <c:out value="${nodeInstId}"/>（<c:out value="${nodeCode}"/>，阶段
  <c:out value="${stageCode}"/>），业务 <c:out value="${flowOptTag}"/>，发起于 <c:out value="${spTime}"/>，
  办理人 <c:out value="${nodeInfoMap.optUserName}"/>，当前用户 <c:out value="${userCode}"/></p>
<p>附件 <c:out value="${fileIds}"/>；已填意见 <c:out value="${proc.transIdea}"/> <c:out value="${proc.transContent}"/></p>
<dl>
  <dt>传阅</dt><dd><c:out value="${teamUser}"/></dd>
  <dt>抄送</dt><dd><c:out value="${attentionUser}"/></dd>
  <dt>下一步办理人</dt><dd><c:out value="${engineUser}"/></dd>
  <dt>主办处室</dt><dd><c:out value="${zbSelectOrgs}"/></dd>
  <dt>协办处室</dt><dd><c:out value="${xbSelectOrgs}"/></dd>
  <dt>时限</dt><dd><c:out value="${timeMap}"/></dd>
</dl>
</body>
</html>
