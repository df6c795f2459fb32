/* 时光照片墙：按页读取 /findMoment?nowpage=N，用页面里 id="tpl" 的模板把每条时光放进 #container，
   滚到底部时读下一页，直到服务器回答 end:true */
(function () {
  var container = document.getElementById('container');
  var tpl = document.getElementById('tpl').innerHTML;
  var page = 1, loading = false, finished = false;

  function escapeHtml(value) {
    return String(value).replace(/&/g, '&amp;').replace(/</g, '&lt;').replace(/>/g, '&gt;').replace(/"/g, '&quot;');
  }

  function render(item) {
    return tpl.replace(/\{\{(\w+)\}\}/g, function (all, key) {
      return item[key] === undefined || item[key] === null ? '' : escapeHtml(item[key]);
    });
  }

  function nearBottom() {
    var scrolled = window.pageYOffset || document.documentElement.scrollTop;
    var height = document.documentElement.scrollHeight;
    return scrolled + window.innerHeight >= height - 200;
  }

  function loadPage() {
    if (loading || finished) return;
    loading = true;
    var xhr = new XMLHttpRequest();
    xhr.open('GET', 'findMoment?nowpage=' + page, true);
    xhr.onreadystatechange = function () {
      if (xhr.readyState !== 4) return;
      loading = false;
      if (xhr.status !== 200) { finished = true; return; }
      var reply;
      try { reply = JSON.parse(xhr.responseText); } catch (e) { finished = true; return; }
      var html = '';
      for (var i = 0; i < reply.data.length; i++) html += render(reply.data[i]);
      container.insertAdjacentHTML('beforeend', html);
      if (reply.end || reply.data.length === 0) { finished = true; return; }
      page++;
      if (nearBottom()) loadPage();
    };
    xhr.send(null);
  }

  window.onscroll = function () { if (nearBottom()) loadPage(); };
  loadPage();
})();
