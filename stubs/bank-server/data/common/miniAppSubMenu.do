<!DOCTYPE html>
<html><head><meta charset="UTF-8"><title>메뉴</title></head>
<body><h1>메뉴</h1>
<p><a href="/logout.do">로그아웃</a></p></body></html>
