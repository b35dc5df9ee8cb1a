<p>Thanks for your order of ${input.Qty} x ${input.Item}.</p>
<p>Total: <%=input.Total%> (${points} points)</p>
