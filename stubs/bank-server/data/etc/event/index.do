<!DOCTYPE html>
<html><head><meta charset="UTF-8"><title>이벤트</title></head>
<body><h1>이벤트</h1>
<p><a href="/logout.do">로그아웃</a></p></body></html>
