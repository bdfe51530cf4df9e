<!DOCTYPE html>
<html><head><meta charset="UTF-8"><title>안내</title></head>
<body><h1>안내</h1>
<p><a href="/logout.do">로그아웃</a></p></body></html>
