<!DOCTYPE html>
<html><head><meta charset="UTF-8"><title>인증서 가져오기</title></head>
<body><h1>인증서 가져오기</h1>
<p>PC에서 내보낸 인증서를 스마트폰으로 가져옵니다.</p></body></html>
