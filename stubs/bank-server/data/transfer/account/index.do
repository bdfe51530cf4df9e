<!DOCTYPE html>
<html><head><meta charset="UTF-8"><title>계좌이체</title></head>
<body><h1>계좌이체</h1>
<p><a href="/logout.do">로그아웃</a></p></body></html>
